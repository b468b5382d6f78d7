/*
 * Offers two connectivity checks through ConnectivityManager. isNetworkAvailable scans every
 * network for one in the CONNECTED state. hasNetWork asks only whether the active network reports
 * itself available.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpTools {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service there is nothing to check, so the answer is false.
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 是否有网络连接
	 * 
	 * @param context
	 * @return true 可用
	 */
	public static boolean hasNetWork(Context context) {
		boolean isNetWorkAvailable = false;
		boolean mark = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			// No active network gives false; otherwise the result is that network's isAvailable
			// flag.
			if (connMgr.getActiveNetworkInfo() != null) {
				isNetWorkAvailable = connMgr.getActiveNetworkInfo().isAvailable();
				mark = isNetWorkAvailable;
			}
		}
		return mark;
	}
}
