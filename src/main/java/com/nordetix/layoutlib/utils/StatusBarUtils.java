package com.nordetix.layoutlib.utils;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtils {

    /**
     * Colours the status bar with a colour resource; 0 leaves it as it is.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (colorResId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
