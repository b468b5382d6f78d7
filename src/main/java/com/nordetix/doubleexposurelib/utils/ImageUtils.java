package com.nordetix.doubleexposurelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.utils.RCImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The template library's image helpers (EXIF angle, sampled decode, real path), and saving.
 */
public class ImageUtils extends RCImageUtils {

    /**
     * Writes the bitmap as a JPEG to path, creating its folder. With notifyAlbum the file is
     * handed to the media scanner, and once it is in the media store the photo list is told to
     * reload.
     *
     * @return the file's uri, or null when it cannot be written
     */
    public static Uri saveBitmap2Album(Context context, Bitmap bitmap, String path, boolean notifyAlbum) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (notifyAlbum) {
            final Context appContext = context.getApplicationContext();
            MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LAYOUT.refleshPhoto(appContext);
                        }
                    });
        }
        return Uri.fromFile(file);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
