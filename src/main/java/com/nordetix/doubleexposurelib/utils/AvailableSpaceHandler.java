package com.nordetix.doubleexposurelib.utils;

import android.os.Environment;
import android.os.StatFs;

public class AvailableSpaceHandler {

    /**
     * The free bytes an app may use on the primary external storage.
     */
    public static long getExternalAvailableSpaceInBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}
