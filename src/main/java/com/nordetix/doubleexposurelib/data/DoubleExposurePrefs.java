package com.nordetix.doubleexposurelib.data;

import android.content.Context;

import com.nordetix.doubleexposurelib.ui.DoubleExposureActivity;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.utils.SharePrefUtil;

/**
 * Kept in the template library's store, whose "savesize" is the save size every editor reads.
 */
public class DoubleExposurePrefs {
    private static final String KEY_CLICK_VERSION = "dp_click_version";
    private static final String KEY_SAVE_SIZE = "savesize";

    /**
     * The version of the category list last tapped: 101 Blend, 102, 103 Mix.
     */
    public static void setClickVersion(Context context, int version) {
        SharePrefUtil.setInt(context, KEY_CLICK_VERSION, version);
    }

    /**
     * DoubleExposureActivity.DEFAULT_VERSION until a category is tapped.
     */
    public static int getClickVersion(Context context) {
        return context.getSharedPreferences(ConstantLayoutLib.SP_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CLICK_VERSION, DoubleExposureActivity.DEFAULT_VERSION);
    }

    public static void setRcImageSaveSize(Context context, int size) {
        SharePrefUtil.setInt(context, KEY_SAVE_SIZE, size);
    }
}
