package com.nordetix.moreapp.util;

import android.content.Context;

public class RCAppUtils {

    /**
     * The system's status bar height in pixels, or 0 when it gives none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The tree names no birthday to test today's date against, so no day is one.
     */
    public static boolean isBirthday() {
        return false;
    }
}
