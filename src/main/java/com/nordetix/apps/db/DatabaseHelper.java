/*
 * Picks which stored app to offer next for sharing and for popups, delegating the choice to
 * AndroidAppUtils.getNextApp. A special app is computed once and cached in a static field until
 * applicationStart clears it. The share path passes that cached app into the choice and saves the
 * chosen id so the next call moves on.
 */
package com.nordetix.apps.db;

import android.content.Context;
import android.util.Log;

import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.moreapp.util.AndroidAppUtils;

import java.util.List;

public class DatabaseHelper {
    private static AndroidApp mSpecialApp;

    /**
     * Clears the cache so the next share or popup call computes it again from the current apps.
     */
    public static synchronized void applicationStart(Context context) {
        mSpecialApp = null;
    }

    /**
     * Reads the last popup id only when nothing is cached yet.
     */
    private static synchronized void buildSpecialApp(final Context context, List<AndroidApp> androidApps) {
        if (mSpecialApp == null) {
            buildSpecialApp(context, androidApps, RCAppsKeeper.getLastPopupAppId(context));
        }
    }

    /**
     * The cached app stays once set; a null result leaves the field empty, so the next call tries
     * again.
     */
    private static void buildSpecialApp(final Context context, List<AndroidApp> androidApps, int lastAppId) {
        if (mSpecialApp == null) {
            mSpecialApp = AndroidAppUtils.getNextApp(context, lastAppId, androidApps, true, null);
        }
    }

    public static final MoreAppDatabase getDatabase(final Context context) {
        return SQLiteMoreAppDatabase.getInstance(context);
    }

    public static AndroidApp getShareApp(final Context context) {
        final int lastAppId = RCAppsKeeper.getLastShareAppId(context);
        final List<AndroidApp> androidApps = getDatabase(context).getApps();
        buildSpecialApp(context, androidApps);
        // If an app is chosen, its id is saved as the new last share id; otherwise the first
        // stored app is returned without saving an id, and null is returned only when there are no
        // apps.
        final AndroidApp app = AndroidAppUtils.getNextApp(context, lastAppId, androidApps, false, mSpecialApp);
        if (app != null) {
            Log.e("AD", "last ad id is " + lastAppId + "....this time ad id is " + app.getAppId());
            RCAppsKeeper.setLastShareAppId(context, app.getAppId());
        }else {
            if (androidApps != null && androidApps.size() > 0) {
                return androidApps.get(0);
            }
        }
        return app;
    }

    public static AndroidApp getPopupApp(final Context context) {
        final int lastPopupAppId = RCAppsKeeper.getLastPopupAppId(context);
        final List<AndroidApp> androidApps = getDatabase(context).getApps();
        buildSpecialApp(context, androidApps, lastPopupAppId);
        // Unlike getShareApp, this does not save the chosen id.
        return AndroidAppUtils.getNextApp(context, lastPopupAppId, androidApps, true, null);
    }

}
