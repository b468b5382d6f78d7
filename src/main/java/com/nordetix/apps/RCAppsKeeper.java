/*
 * Keeps "more apps" state as static helpers over one private SharedPreferences file named
 * more_apps, with no fields of its own. A locally known maximum app id, a shown maximum id and an
 * app-count-changed flag together decide whether new apps exist, and setNewAppSaw resets that
 * signal. Two separate request timestamps each expire after 12 hours, and a cached HTML download
 * URL is stored together with its file length. Every setter writes with commit(), so the write
 * finishes before the call returns.
 */
package com.nordetix.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nordetix.apps.bean.MoreAppHtml;

public class RCAppsKeeper {
    /**
     * 43200000 ms equals 12 hours, the same window both expiry checks compare against as a
     * literal.
     */
    private static final long ANDROID_APP_EXPIRE_TIME = 43200000;
    private static final String PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME = "android_app_last_request_time";
    private static final String PREF_KEY_HTML = "html";
    private static final String PREF_KEY_HTML_FILE_LENGTH = "html_file_length";
    public static final String PREF_KEY_IS_APP_COUNT_CHANGE = "is_app_count_change";
    public static final String PREF_KEY_LAST_AD_APP_ID = "last_ad_app_id";
    public static final String PREF_KEY_LAST_POPUP_APP_ID = "last_popup_app_id";
    private static final String PREF_KEY_LAST_REQUEST_TIME = "last_request_time";
    private static final String PREF_KEY_LOCAL_MAX_ID = "local_max_id";
    public static final String PREF_KEY_SHOWED_MAX_ID = "showed_max_id";
    private static final String PREF_NAME = "more_apps";

    /**
     * Mode 0 is Context.MODE_PRIVATE; each helper looks the file up again instead of caching it.
     */
    public static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0);
    }

    public static int getShowdMaxId(Context context) {
        return getPreference(context).getInt(PREF_KEY_SHOWED_MAX_ID, 0);
    }

    public static void setShowedMaxId(Context context, int showedMaxId) {
        getPreference(context).edit().putInt(PREF_KEY_SHOWED_MAX_ID, showedMaxId).commit();
    }

    public static int getLocalMaxId(Context context) {
        return getPreference(context).getInt(PREF_KEY_LOCAL_MAX_ID, 0);
    }

    public static void setLocalMaxId(Context context, int maxId) {
        getPreference(context).edit().putInt(PREF_KEY_LOCAL_MAX_ID, maxId).commit();
    }

    /**
     * New apps exist if the count flag is set or the local max id is above the shown one; for
     * example, local 15 and shown 12 give true. Both ids default to 0, so with no stored ids and
     * the flag false the result is false.
     */
    public static boolean hasNewApps(Context context) {
        return isAppCountChnage(context) || getLocalMaxId(context) > getShowdMaxId(context);
    }

    /**
     * A null URL never counts as new; with no cached HTML any non-null URL does. Otherwise only
     * the URL is compared, not the file length.
     */
    public static boolean hasNewHtml(Context context, String downloadUrl) {
        MoreAppHtml html = getHtml(context);
        return downloadUrl != null && (html == null || !downloadUrl.equals(html.getDownloadUrl()));
    }

    public static void refreshMoreAppLastRequestTime(Context context) {
        getPreference(context).edit().putLong(PREF_KEY_LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * With no stored time the default 0 makes the difference the whole epoch time, so the first
     * check reports expired.
     */
    public static boolean isMoreAppInfoExpired(Context context) {
        return System.currentTimeMillis() - getMoreAppLastRequestTime(context) > 43200000;
    }

    public static long getMoreAppLastRequestTime(Context context) {
        return getPreference(context).getLong(PREF_KEY_LAST_REQUEST_TIME, 0L);
    }

    public static void refreshAndroidAppLastRequestTime(Context context) {
        getPreference(context).edit().putLong(PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * Unlike the refresh method, this stores any time given, so passing 0 makes
     * isAndroidAppExpired report true.
     */
    public static void setAndroidAppLastRequestTime(Context context, long lastTime) {
        getPreference(context).edit().putLong(PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, lastTime).commit();
    }

    public static boolean isAndroidAppExpired(Context context) {
        return System.currentTimeMillis() - getAndroidAppLastRequestTime(context) > 43200000;
    }

    public static long getAndroidAppLastRequestTime(Context context) {
        return getPreference(context).getLong(PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, 0L);
    }

    /**
     * An empty URL or a stored length of 0 both mean no cache, so a zero-length file is never
     * returned.
     */
    public static MoreAppHtml getHtml(Context context) {
        SharedPreferences pref = getPreference(context);
        String downloadUrl = pref.getString(PREF_KEY_HTML, null);
        long fileLength = pref.getLong(PREF_KEY_HTML_FILE_LENGTH, 0L);
        if (TextUtils.isEmpty(downloadUrl) || fileLength == 0) {
            return null;
        }
        return new MoreAppHtml(downloadUrl, fileLength);
    }

    /**
     * moreAppHtml must not be null; the URL and the length go into one commit, so they are stored
     * together.
     */
    public static void setHtml(Context context, MoreAppHtml moreAppHtml) {
        getPreference(context).edit().putString(PREF_KEY_HTML, moreAppHtml.getDownloadUrl()).putLong(PREF_KEY_HTML_FILE_LENGTH, moreAppHtml.getFileLength()).commit();
    }

    /**
     * Copies the local max into the shown max and clears the flag, so hasNewApps stays false until
     * the local max rises or the flag is set again.
     */
    public static void setNewAppSaw(Context context) {
        setShowedMaxId(context, getLocalMaxId(context));
        setAppCountChnage(context, false);
    }

    public static void setLastPopupAppId(Context context, int lastPopupAppId) {
        getPreference(context).edit().putInt(PREF_KEY_LAST_POPUP_APP_ID, lastPopupAppId).commit();
    }

    public static int getLastPopupAppId(Context context) {
        return getPreference(context).getInt(PREF_KEY_LAST_POPUP_APP_ID, 0);
    }

    public static void setAppCountChnage(Context context, boolean appAccountChange) {
        getPreference(context).edit().putBoolean(PREF_KEY_IS_APP_COUNT_CHANGE, appAccountChange).commit();
    }

    public static boolean isAppCountChnage(Context context) {
        return getPreference(context).getBoolean(PREF_KEY_IS_APP_COUNT_CHANGE, false);
    }

    /**
     * Reads the key named last_ad_app_id, which is the same key that setLastShareAppId writes.
     */
    public static int getLastShareAppId(Context context) {
        return getPreference(context).getInt(PREF_KEY_LAST_AD_APP_ID, 0);
    }

    public static void setLastShareAppId(Context context, int lastAdAppId) {
        getPreference(context).edit().putInt(PREF_KEY_LAST_AD_APP_ID, lastAdAppId).commit();
    }
}
