/*
 * getStorageList builds a new list on each call; StorageInfo only pairs a path with a read-only
 * flag.
 */
package com.nordetix.doubleexposurelib.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes: the primary external storage, then those the system names in
 * SECONDARY_STORAGE.
 */
public class StorageUtils {

    public static class StorageInfo {
        public final String path;
        public final boolean readonly;

        StorageInfo(String path, boolean readonly) {
            this.path = path;
            this.readonly = readonly;
        }
    }

    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        // The primary volume is always listed first, and counts as read-only whenever its state is
        // anything but mounted.
        list.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath(),
                !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())));
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // The variable holds paths joined by the path separator, so "/a:/b" gives two entries;
            // ones that are not directories are dropped.
            for (String path : secondary.split(File.pathSeparator)) {
                File dir = new File(path);
                if (dir.isDirectory()) {
                    list.add(new StorageInfo(path, !dir.canWrite()));
                }
            }
        }
        return list;
    }
}
