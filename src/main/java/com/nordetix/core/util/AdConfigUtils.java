package com.nordetix.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.nordetix.common.util.KeyResolver;

/**
 * Device and key values for the ad widgets.
 */
public class AdConfigUtils {

    /** The screen size in pixels as "width*height". */
    public static String getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getAdKey(Context context, String storedKey) {
        return KeyResolver.resolveKey(context, storedKey);
    }
}
