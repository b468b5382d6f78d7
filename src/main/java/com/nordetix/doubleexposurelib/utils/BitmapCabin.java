package com.nordetix.doubleexposurelib.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder that hands bitmaps between screens by string key. Each bitmap stays
 * referenced here until it is removed.
 */
public class BitmapCabin {
    public static final String KEY_REQUEST_CUT_BITMAP = "KEY_REQUEST_CUT_BITMAP";

    /**
     * Get a BitmapCabin instance
     *
     * @return return the BitmapCabin instance
     */
    public static BitmapCabin getInstance() {
        return sInstance;
    }

    private BitmapCabin() {
    }

    private static BitmapCabin sInstance = new BitmapCabin();

    private Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

    /**
     * Put a bitmap to the BitmapCabin instance
     *
     * @param key    key
     * @param bitmap bitmap
     */
    public void putBitmap(String key, Bitmap bitmap) {
        mBitmaps.put(key, bitmap);
    }

    /**
     * Get the bitmap by key, and remove from the BitmapCabin instance
     *
     * @param key the bitmap key
     * @return return the bitmap instance
     */
    public Bitmap getAndRemove(String key) {
        // Returns null when the key is absent. A second call with the same key also returns null.
        return mBitmaps.remove(key);
    }

    /**
     * Get the bitmap by key
     *
     * @param key the bitmap key
     * @return return the bitmap instance
     */
    public Bitmap get(String key) {
        // The entry stays in the cabin, so the bitmap remains referenced until remove or
        // getAndRemove.
        return mBitmaps.get(key);
    }

    /**
     * Remove the bitmap by key
     *
     * @param key key
     */
    public void remove(String key) {
        if (mBitmaps.containsKey(key)) {
            mBitmaps.remove(key);
        }
    }
}
