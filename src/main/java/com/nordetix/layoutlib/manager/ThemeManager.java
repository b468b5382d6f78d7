/*
 * Resolves a theme attribute to the resource id it references.
 */
package com.nordetix.layoutlib.manager;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeManager {

    public static int getThemeAttrId(Context context, int theme, int attr) {
        TypedArray array = context.obtainStyledAttributes(theme, new int[]{attr});
        int resourceMainId = 0;
        try {
            // Index 0 is the single requested attr. The result is 0 when the attribute is missing
            // or is not a reference, and the array is recycled even if reading fails.
            resourceMainId = array.getResourceId(0, 0);
        } finally {
            array.recycle();
        }
        return resourceMainId;
    }
}
