package com.nordetix.photopiplib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetix.photopiplib.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a template's files: from its unzipped folder under Constant.ZIP_CACHE_DIR when it was
 * downloaded, else from the app's assets under dirName.
 */
public class ConfigUtil {

	/**
	 * The template's draw data (the file Constant.CONFIGDRAWDATA), as UTF-8 text. The last
	 * argument is false at the one caller and changes nothing here.
	 */
	public static String getDrawData(Context context, String dirName, boolean isDownload, boolean reserved)
			throws IOException {
		InputStream in = open(context, dirName, Constant.CONFIGDRAWDATA, isDownload);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Null when the file is missing or is not an image.
	 */
	public static Bitmap loadBitmap(Context context, String dirName, String fileName, boolean isDownload) {
		try {
			InputStream in = open(context, dirName, fileName, isDownload);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static InputStream open(Context context, String dirName, String fileName, boolean isDownload)
			throws IOException {
		if (isDownload) {
			return new FileInputStream(new File(Constant.ZIP_CACHE_DIR + "/" + dirName, fileName));
		}
		return context.getAssets().open(dirName + "/" + fileName);
	}
}
