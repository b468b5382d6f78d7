/*
 * Opens an email chooser addressed to the given address. The subject is the app name plus the
 * version name, and the body lists the app version, OS build display, OS release, brand, model and
 * screen size. contact builds the intent, createContent gathers the device details, and
 * getVersionCode supplies the version for both.
 */
package com.nordetix.bestfont.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.nordetix.apps.R;
import com.nordetix.rcfont.Util.DensityUtil;

public class ContactUsUtil {


    public static void contact(Context context, String mailAddress) {

        Uri uri = Uri.parse("mailto:" + mailAddress);
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(uri);
		intent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.app_name) + "_" + getVersionCode(context));
		intent.putExtra(Intent.EXTRA_TEXT, createContent(context));
		// ACTION_SENDTO with a mailto Uri limits the offered apps to those that handle mailto, and
		// the chooser lets the user pick among them.
		context.startActivity(Intent.createChooser(intent,
                "Choose Email Client"));

    }

    private static String createContent(Context context) {

        String appVersion = getVersionCode(context);
        String osName = Build.DISPLAY;
        String osVersion = Build.VERSION.RELEASE;
        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        // Reads as width*height, for example 1080*1920.
        String resolution = DensityUtil.getScreenWidth(context) + "*" + DensityUtil.getScreenHeight(context);

        return "App Version : " + appVersion + "\n" +
                "OS Name : " + osName + "\n" +
                "OS Version : " + osVersion + "\n" +
                "Device Brand : " + deviceBrand + "\n" +
                "Device Model : " + deviceModel + "\n" +
                "Device Resolution : " + resolution + "\n";
    }




    //获取应用程序的版本名
    private static String getVersionCode(Context context){
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup fails, this returns an empty string, so the subject ends in a bare
        // underscore.
        return packageInfo != null ? packageInfo.versionName + "" : "";
    }

}
