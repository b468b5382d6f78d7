/*
 * Provides small file helpers: deleting a regular file, testing for a non-empty directory, and
 * reading or writing a whole string. Strings are stored either at a file system path or in the
 * app's private internal storage through Context. Writers encode with the platform default
 * charset, while readers decode as UTF-8. Readers print errors and return an empty string;
 * writeSdcardFile prints write errors too, while writeDataFile rethrows them.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;


public class FileUtil {
	

	public static void deleteFile(String path) {
		File file = new File(path);
		// Only regular files are deleted; directories and missing paths are left alone, and the
		// result of delete is not checked.
		if (file != null && file.isFile()) {
			file.delete();
		}
	}

	public static boolean isResourceDownload(String path) {
		boolean flag = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			String[] pathItem = file.list();
			// True only for an existing directory with at least one entry. A null or empty path, a
			// plain file, or an empty directory all give false.
			if (file.exists() && file.isDirectory() && pathItem != null && pathItem.length > 0) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}
	
	/***
	 * 写SD卡文件<br/>
	 * 
	 * @param fileName
	 * @param write_str
	 * @throws IOException
	 */
	public static void writeSdcardFile(String fileName, String write_str) throws IOException {

		FileOutputStream fos = null;
		try {
			// Opening creates or truncates the file. Errors from opening or writing are printed
			// rather than thrown, so the only IOException a caller can see comes from close.
			fos = new FileOutputStream(fileName);

			byte[] bytes = write_str.getBytes();

			fos.write(bytes);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/***
	 * 读取SD卡文件<br/>
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static String readSdcardFile(String fileName) throws IOException {
		String res = "";
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(fileName);

			// available() is taken as the file's full length, and a single read call is made into
			// a buffer of that size. An empty file yields "".
			int length = fin.available();

			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = new String(buffer, "UTF-8");
			fin.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/*** 写手机内存文件<br/>
	 * 
	 * @param context
	 * @param fileName
	 * @param write_str
	 * @throws IOException
	 */
	public static void writeDataFile(Context context, String fileName, String write_str) throws IOException {
		FileOutputStream fos = null;
		try {

			// MODE_PRIVATE replaces any earlier content of this app-private file.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] bytes = write_str.getBytes();
			fos.write(bytes);
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Unlike writeSdcardFile, the failure is rethrown after printing, so callers learn the
			// write did not happen.
			throw e;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * 读手机内存文件<br/>
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static String readDataFile(Context context, String fileName) throws IOException {
		String res = "";
		FileInputStream fin = null;
		try {
			// Reads the same app-private storage that writeDataFile writes to; a missing file is
			// printed and gives "".
			fin = context.openFileInput(fileName);

			int length = fin.available();

			byte[] buffer = new byte[length];
			fin.read(buffer);

			res = new String(buffer, "UTF-8");
			fin.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

}
