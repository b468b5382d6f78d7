/*
 * Picks where and at what size double-exposure results are saved. getDefaultImageSaveDir chooses a
 * folder on external storage, and generateDoubleExposureResultFile builds an unused timestamped
 * .jpg name inside it. The save size comes from a stored preference or, when none is set, from a
 * tier based on the app's maximum heap.
 */
package com.nordetix.doubleexposurelib.utils;

import android.content.Context;
import android.os.Environment;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.data.DoubleExposurePrefs;
import com.nordetix.layoutlib.utils.SharePrefUtil;

import java.io.File;
import java.util.List;

public class DoubleExposureUtils {

    /**
     * Get double exposure click version.
     */
    public static int getDpVersion(Context context) {
        return DoubleExposurePrefs.getClickVersion(context);
    }

    /**
     * @param context context
     * @return Generate a file which can saved the image.
     */
    public static File generateDoubleExposureResultFile(Context context) {
        File dir = getDefaultImageSaveDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = null;
        long time = 0;
        // The first pass uses the current time in milliseconds and each later pass adds one, so if
        // 5000.jpg exists the next try is 5001.jpg. Only the path is returned; no file is created.
        do {
            if (time == 0) {
                time = System.currentTimeMillis();
            } else {
                time++;
            }
            file = new File(dir, time + ".jpg");
        } while (file.exists());

        return file;
    }

    public static File getDefaultImageSaveDir(Context context) {
        File dir;
        File pub = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // When the public Pictures folder exists, results go into a subfolder named by the
        // dp_save_photo_dir_name string, which is created if absent.
        if (pub.exists()) {
            dir = new File(pub, context.getString(R.string.dp_save_photo_dir_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            // In the fallback, a list with exactly one storage entry supplies its path. Otherwise
            // the first entry not marked read-only is returned at once, and if none qualifies,
            // including an empty list, the Pictures path is kept.
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            List<StorageUtils.StorageInfo> list = StorageUtils.getStorageList();
            if (list.size() == 1) {
                dir = new File(list.get(0).path);
            } else {
                // Use the first writable sdcard.
                for (StorageUtils.StorageInfo info : list) {
                    if (!info.readonly) {
                        return dir = new File(info.path);
                    }
                }
            }
        }

        return dir;
    }


    /**
     * If your click the save button of double exposure , the saved image size is ?
     *
     * @param context context
     * @return Get the image size want to save to the disk.
     */
    public static int getDoubleExposureResultSaveSize(Context context) {
        return getRcImageSaveSize(context);
    }

    private static int getRcImageSaveSize(Context context) {
        // A stored value above zero wins. Otherwise a size is derived from the maximum heap in
        // megabytes, and that size is not written back.
        int saveSize = SharePrefUtil.getInt(context, "savesize");
        if (saveSize <= 0) {
            int adjuseSize = 480;
            int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
            float orignalPhotoScale = 1.5f;
            float resFix = 0.8f;
            // Tiers by heap: above 256 gives 1440, above 128 gives 1280, above 64 gives 1080, 48
            // to 64 gives 800, 33 to 47 gives 640, and anything lower gives 480. Example: a 192 MB
            // heap yields 1280, and exactly 64 yields 800.
            if (memoryClass > 256) {
                adjuseSize = 1440;
                resFix = 0.8f;
            } else if (memoryClass > 128) {
                adjuseSize = 1280;
                resFix = 0.8f;
            } else if (memoryClass > 64) {
                adjuseSize = 1080;
                orignalPhotoScale = 1.2f;
            } else if (memoryClass >= 48) {
                adjuseSize = 800;
                orignalPhotoScale = 1.2f;
            } else if (memoryClass > 32) {
                adjuseSize = 640;
                orignalPhotoScale = 1.2f;
            } else {
                adjuseSize = 480;
                orignalPhotoScale = 1.2f;
            }
            int fixedSize = (int) (resFix * adjuseSize);
            int scaledSize = (int) (orignalPhotoScale * adjuseSize);
            saveSize = adjuseSize;
        }
        return saveSize;
    }

    /**
     * Set the image size want to saved to the disk
     *
     * @param context
     * @param size
     */
    public static void setRcImageSaveSize(Context context, int size) {
        DoubleExposurePrefs.setRcImageSaveSize(context, size);
    }
}
