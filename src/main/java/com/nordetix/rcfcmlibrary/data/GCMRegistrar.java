package com.nordetix.rcfcmlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Push registration state of this install: whether the push server holds its user. */
public final class GCMRegistrar {
	private static final String PREFERENCES = "gcm_registrar";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device this app installs on (API 16 and up) takes pushes: there is nothing to refuse. */
	public static void checkDevice(Context context) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
	}

	/** Nothing is held between registrations, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
