/*
 * Starts the double-exposure editor with two images. The overlay is the given image path, and the
 * underlay is the first file found in the folder named by zipImage under the layout library's zip
 * cache directory. If that folder is missing or empty, no activity starts. The class also supplies
 * a theme and a rate title.
 */
package com.nordetix.doubleexposurelib.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.ui.DoubleExposureActivity;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.libinterface.DownloadInterface;

import java.io.File;

public class DpDownloadImpl implements DownloadInterface {
    @Override
    public int getTheme() {
        return R.style.DownloadImTheme;
    }

    @Override
    public void startEditActivity(Context context, String imagePath, String zipImage, String zipHashCode, String thumbPath) {
        Intent intent = new Intent(context, DoubleExposureActivity.class);
        // The underlay path must resolve to a non-empty string before any extra is set; otherwise
        // the method returns without starting anything.
        String zipCachePath = getUnderlayImagePath(zipImage);
        if (!TextUtils.isEmpty(zipCachePath)) {
            intent.putExtra("EXTRA_EXPOSURE_UNDERLAY_PATH", zipCachePath);
            intent.putExtra("EXTRA_EXPOSURE_OVERLAY_PATH", imagePath);
            System.out.println("imagePath:" + imagePath);
            System.out.println("zipImage:" + zipCachePath);
            context.startActivity(intent);
        }

    }

    /**
     * Returns null when the folder is missing, cannot be listed or is empty; the file chosen is
     * whichever one listFiles returns first, in an order the file system does not fix.
     */
    private String getUnderlayImagePath(String zipImage) {
        String filePath = null;
        File cacheDir = new File(ConstantLayoutLib.ZIP_CACHE_DIR);
        File zipCacheDir = new File(cacheDir, zipImage);
        if (zipCacheDir.exists()) {
            File[] files = zipCacheDir.listFiles();
            if (files != null && files.length != 0) {
                filePath = files[0].getAbsolutePath();
            }
        }
        return filePath;
    }

    @Override
    public String getRateName(Context context) {
        if (context != null) {
            return context.getString(R.string.dp_rate_title);
        } else {
            // Fallback title for when no context is available to read the string resource.
            return "Love BestFont";
        }
    }
}
