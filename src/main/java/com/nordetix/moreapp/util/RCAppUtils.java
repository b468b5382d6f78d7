package com.nordetix.moreapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.nordetix.apps.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * App, device and store helpers of the more-apps and update parts.
 */
public class RCAppUtils {
    /** Manifest meta-data holding this app's id at the more-apps service. */
    private static final String META_RC_AD_ID = "rc_ad_id";
    private static final String MARKET_URL = "market://details?id=";

    public static int getRCAdId(Context context) throws PackageManager.NameNotFoundException {
        Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        // Returns 0 when the manifest has no meta-data at all; Bundle.getInt also returns 0 when
        // the key is missing or not an int. A missing package throws NameNotFoundException to the
        // caller.
        return meta == null ? 0 : meta.getInt(META_RC_AD_ID);
    }

    /**
     * Throws NameNotFoundException when packageName is not installed.
     */
    public static int getVersionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    }

    public static String getLanguage() {
        // Only the language code of the default locale (for example "en"), without the country.
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The first IPv4 address of this device that is not a loopback one, or null. */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A 4-byte address is IPv4, so IPv6 (16-byte) addresses are skipped. The first
                    // match in the order the system lists interfaces and addresses wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // On SocketException the trace is printed and the method returns null, the same as
            // when no address qualifies.
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(time1);
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(time2);
        // Compares in the default time zone, so 23:59 and 00:01 of the next day give false. The
        // year check is needed because, for example, 1 January of two different years has the same
        // DAY_OF_YEAR.
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }

    public static Dialog getCustomDialog(Activity activity) {
        return new Dialog(activity, R.style.Theme_Dialog_Update);
    }

    public static void searchAppInGooglePlay(Context context, String packageName) {
        // Same as the three-argument form without extra link parameters.
        searchAppInGooglePlay(context, packageName, null);
    }

    /** Opens the app's store page; gaParams, when given, is appended to the store link. */
    public static void searchAppInGooglePlay(Context context, String packageName, String gaParams) {
        String url = MARKET_URL + packageName + (TextUtils.isEmpty(gaParams) ? "" : "&" + gaParams);
        startView(context, url);
    }

    /** Starts the installed app, else opens its store page. */
    public static void startApplication(Activity activity, String packageName, String gaParams) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; either case falls back to the store page.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            searchAppInGooglePlay(activity, packageName, gaParams);
        }
    }

    /**
     * NameNotFoundException is the package manager's "not installed" answer, so it is turned into
     * false.
     */
    public static boolean isApplicationInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the installed app, else opens its download link, else its store page. */
    public static void startApplicationByDownloadUrl(Activity activity, String downloadUrl, String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
        } else if (!TextUtils.isEmpty(downloadUrl)) {
            startView(activity, downloadUrl);
        } else {
            searchAppInGooglePlay(activity, packageName);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name; getIdentifier returns 0 when
        // it is not found, giving a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Whether a new text sticker starts with the birthday greeting; no day is set, so never. */
    public static boolean isBirthday() {
        return false;
    }

    private static void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
        // is required there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the URL, the error is only printed and nothing opens.
            e.printStackTrace();
        }
    }
}
