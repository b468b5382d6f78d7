/*
 * Gives the screen size in pixels and converts dp to pixels, both from the resources' display
 * metrics.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;

public class DensityUtil {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeigth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values: 7dp at density 1.5 gives 10.5 + 0.5
        // = 11.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
