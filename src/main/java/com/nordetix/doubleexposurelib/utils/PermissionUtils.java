/*
 * Tells whether one permission grant result means the permission was granted.
 */
package com.nordetix.doubleexposurelib.utils;

import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean checkRequestPermissionResult(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }
}
