package com.nordetix.rcfont.Util;

import android.content.Context;
import android.util.TypedValue;

import com.nordetix.moreapp.util.RCAppUtils;

/**
 * Screen sizes for the editor's panels: the window's and dip2px from layoutlib's, the status bar
 * from RCAppUtils (the text screen's).
 */
public class DensityUtil extends com.nordetix.layoutlib.utils.DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return getWindowWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return getWindowHeigth(context);
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The theme's actionBarSize, or 0 when it has none.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusHeight(Context context) {
        return RCAppUtils.getStatusBarHeight(context);
    }
}
