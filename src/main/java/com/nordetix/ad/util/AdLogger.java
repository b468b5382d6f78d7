package com.nordetix.ad.util;

import android.util.Log;

/**
 * Debug log of the ad pages.
 */
public class AdLogger {
    private static final String TAG = "RCAD";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
