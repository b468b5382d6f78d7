package com.nordetix.photopiplib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nordetix.photopiplib.Constant;

import java.io.File;

public class ImageUtils {

	/**
	 * Writes the bitmap as a JPEG into the photo folder (Constant.PHOTO_SAVE_DIR) with the saving
	 * the double-exposure editor uses, which has the media scanner add it to the media store, where
	 * the Photo tab finds it. Returns the file's Uri, or null if the file could not be written.
	 */
	public static Uri saveBitmap2Album(Context context, Bitmap bitmap) {
		return com.nordetix.doubleexposurelib.utils.ImageUtils.saveBitmap2Album(context, bitmap,
				new File(Constant.PHOTO_SAVE_DIR, "PIP_" + System.currentTimeMillis() + ".jpg").getPath(), true);
	}
}
