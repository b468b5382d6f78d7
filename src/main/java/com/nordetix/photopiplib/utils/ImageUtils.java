package com.nordetix.photopiplib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.nordetix.photopiplib.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Writes the bitmap as a JPEG into the photo folder (Constant.PHOTO_SAVE_DIR) and has the media
	 * scanner add it to the media store, where the Photo tab finds it. Returns the file's Uri, or
	 * null if the file could not be written.
	 */
	public static Uri saveBitmap2Album(Context context, Bitmap bitmap) {
		File dir = new File(Constant.PHOTO_SAVE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "PIP_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
		return Uri.fromFile(file);
	}
}
