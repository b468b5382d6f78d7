package com.nordetix.common.util;

import android.content.Context;

/**
 * Gives the ad key to use for a stored key. The stored value is handed on as it is.
 */
public class KeyResolver {

    public static String resolveKey(Context context, String storedKey) {
        return storedKey;
    }
}
