/*
 * Logs errors under one default tag and stays silent unless the library's debug flag is on.
 */
package com.nordetix.layoutlib.utils;

import android.util.Log;

import com.nordetix.layoutlib.ConstantLayoutLib;

public class LogUtil {

    public static void e(String msg) {
        if (ConstantLayoutLib.LOG_IS_DEBUG) {
            Log.e(ConstantLayoutLib.LOG_DEFAULE_TAG, msg);
        }
    }
}
