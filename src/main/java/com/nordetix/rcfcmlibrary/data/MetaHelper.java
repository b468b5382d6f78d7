package com.nordetix.rcfcmlibrary.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nordetix.moreapp.util.RCAppUtils;

import java.util.Locale;
import java.util.TimeZone;

/** The details of this install that the push server's requests carry. */
public final class MetaHelper {
	private MetaHelper() {
	}

	/** This app's id at the vendor's services. */
	public static int getRCAppId(Context context) {
		try {
			return RCAppUtils.getRCAdId(context);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/** The SIM's subscriber id; empty without a SIM or without the right to read it. */
	public static String getImsi(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** This install's id on the device (ANDROID_ID). */
	public static String getUniqueId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getTimeZoneId(Context context) {
		return TimeZone.getDefault().getID();
	}

	/** The app's package name, which the push server knows the app by. */
	public static String getAppName(Context context) {
		return context.getPackageName();
	}
}
