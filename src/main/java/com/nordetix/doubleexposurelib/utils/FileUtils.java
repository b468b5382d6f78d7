/*
 * Builds a path for a camera photo named after the current time in milliseconds with a .png
 * suffix, placed in the public DCIM folder when that folder exists.
 */
package com.nordetix.doubleexposurelib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static File generateCameraPhotoFile(Context context) {
        File file;
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim.exists()) {
            file = new File(dcim, System.currentTimeMillis() + ".png");
        } else {
            // Otherwise a DCIM folder inside the default double-exposure save directory is created
            // if needed and used.
            File dir = DoubleExposureUtils.getDefaultImageSaveDir(context);
            dcim = new File(dir, "DCIM");
            if(!dcim.exists()) {
                dcim.mkdirs();
            }
            file = new File(dcim, System.currentTimeMillis() + ".png");
        }
        return file;
    }
}
