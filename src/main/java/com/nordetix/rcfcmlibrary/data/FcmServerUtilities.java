/*
 * Registers this install with a push server and reports when pushes are received and clicked.
 * register stores the callback and reads the Firebase instance token. If the token is non-empty
 * and GCMRegistrar does not report the device as registered, it starts an AsyncTask that POSTs a
 * JSON body to serverUrl. That body holds the token and device values from MetaHelper. A reply
 * with status 10000 sets the registered flag, so later register calls skip the upload.
 * logPushResult POSTs a similar body to serverLogUrl off the main thread, while
 * logNotificationClicked POSTs to serverClickLogUrl on the calling thread.
 */
package com.nordetix.rcfcmlibrary.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to communicate with the push server.
 */
public final class FcmServerUtilities {
	/**
	 * STATUS_RECIVIE_MSG_NEW_APP decides whether the caller's package name is sent in the receipt
	 * log.
	 */
	public static final String STATUS_CREATE_USERINFO = "1";
	public static final int STATUS_RECIVIE_MSG_INSTALLED = 1001;
	public static final int STATUS_RECIVIE_MSG_NEW_APP = 1002;

	public static final String SENDER_ID = "YOUR_SENDER_ID";
	private static final String TAG = "GCM_SERVER";
	/**
	 * The key read from the server's JSON reply in registerToService.
	 */
	private static final String status = "status";

	private static String serverUrl = "http://push.example/AndroidPushWeb/push/createUser.do";
	private static String serverLogUrl = "http://push.example/AndroidPushWeb/push/receivePushStatus.do";
	private static String serverClickLogUrl = "http://push.example/AndroidPushWeb/push/clickPushStatus.do";

	/**
	 * Only the latest task of each kind is held, since a second call overwrites the field.
	 * onDestroy can cancel only that one, and each task clears its field in onPostExecute.
	 */
	private static AsyncTask<Void, Void, Void> mRegisterTask;
	private static AsyncTask<Void, Void, Void> mreceivePushStatusTask;

	/**
	 * A process-wide callback, set by both register and setRCGcmOperation.
	 */
	public static RCGcmInappOperation OPERATION = null;

	public static void register(final Context context,
			RCGcmInappOperation rcGcmCallBack) {
		GCMRegistrar.checkDevice(context);
		OPERATION = rcGcmCallBack;
		String userKey = FirebaseInstanceId.getInstance().getToken();

		Log.e("register", "Refreshed token: " + userKey);
		// TextUtils.isEmpty also covers a null token, and in that case nothing is sent.
		if (!TextUtils.isEmpty(userKey)) {
			if (GCMRegistrar.isRegisteredOnServer(context)) {
				Log.e("register", "isRegisteredOnServer:true");
			} else {
				registerUserID(context, userKey);
				Log.e("register", "isRegisteredOnServer:false");
			}
		}
	}

	public static void onDestroy(Context context) {
		if (mRegisterTask != null) {
			// cancel(true) allows a running doInBackground to be interrupted.
			mRegisterTask.cancel(true);
		}
		if (mreceivePushStatusTask != null) {
			mreceivePushStatusTask.cancel(true);
		}
		GCMRegistrar.onDestroy(context);
	}

	public static void registerUserID(final Context context, final String userKey) {
		mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				registerToService(context, userKey);
				return null;
			}

			protected void onPostExecute(Void result) {
				mRegisterTask = null;
			};
		};
		mRegisterTask.execute(null, null, null);
	}

	public static void logPushResult(final Context context, final String pushId, final int status, final String packageName, final int type) {

		mreceivePushStatusTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				logPushResultService(context, pushId, status, packageName, type);
				return null;
			}

			protected void onPostExecute(Void result) {
				mreceivePushStatusTask = null;
			};
		};
		mreceivePushStatusTask.execute(null, null, null);
	}

	private static void logPushResultService(Context context, String pushId, int status, String packageName, int currentStatus) {
		HttpURLConnection conn = null;
		InputStreamReader stream = null;
		OutputStream outputStream = null;
		Log.e(TAG, "push received " + packageName);
		JSONObject jb = new JSONObject();
		try {
			jb.put("pushId", Integer.parseInt(pushId));
			jb.put("appId", MetaHelper.getRCAppId(context));
			jb.put("country", MetaHelper.getCountry());
			jb.put("deviceId", MetaHelper.getImsi(context));
			jb.put("clientMac", MetaHelper.getUniqueId(context));
			jb.put("language", MetaHelper.getLanguage(context));
			jb.put("timeZoneId", MetaHelper.getTimeZoneId(context));
			// For example, status 1002 with "com.a.b" sends "com.a.b". Status 1001, or an empty
			// name, sends this app's own name from MetaHelper.
			if (!TextUtils.isEmpty(packageName) && status == STATUS_RECIVIE_MSG_NEW_APP) {
				jb.put("packageName", packageName);
			} else {
				jb.put("packageName", MetaHelper.getAppName(context));
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		Log.e(TAG, jb.toString());

		try {
			URL url = new URL(serverLogUrl);
			// 打开连接
			conn = (HttpURLConnection) url.openConnection();
			// 设置链接超时的时间
			conn.setConnectTimeout(5000);
			// 设置读取超时的时间
			conn.setReadTimeout(5000);
			// 设置链接可以上传数据
			conn.setDoOutput(true);
			// 设置每次使用post请求
			conn.setRequestMethod("POST");
			// 设置请求属性
			conn.addRequestProperty("Content-Type", "text/html;charset=UTF-8");
			byte[] contentBytes = jb.toString().getBytes("UTF-8");

			// 上传参数
			outputStream = conn.getOutputStream();
			outputStream.write(contentBytes);

			// Getting the input stream is what waits for the response. The body is then read to
			// the end and thrown away.
			stream = new InputStreamReader(conn.getInputStream(), "UTF-8");

			StringBuilder allData = new StringBuilder();
			// Reads 1024-char chunks until read returns -1.
			char[] buffer = new char[1024];
			int len = 0;
			while ((len = stream.read(buffer, 0, buffer.length)) != -1) {
				allData.append(new String(buffer, 0, len));
			}
			stream.close();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each close sits in its own try, so a failure in one does not skip the rest or the
			// disconnect.
			try {
				outputStream.close();
			} catch (Exception e) {
			}
			try {
				stream.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
	}

	/**
	 * Sends the created user's userKey and appId to the server.
	 * 
	 * @param context
	 * @param userKey
	 */
	private static void registerToService(Context context, String userKey) {

		HttpURLConnection conn = null;
		InputStreamReader stream = null;
		OutputStream outputStream = null;
		// 准备请求参数数据
		JSONObject jb = new JSONObject();
		// 添加一些参数
		try {
			jb.put("userKey", userKey);
			jb.put("appId", MetaHelper.getRCAppId(context));
			jb.put("packageName", MetaHelper.getAppName(context));
			jb.put("deviceId", MetaHelper.getImsi(context));
			jb.put("clientMac", MetaHelper.getUniqueId(context));
			jb.put("language", MetaHelper.getLanguage(context));
			jb.put("timeZoneId", MetaHelper.getTimeZoneId(context));
			jb.put("country", MetaHelper.getCountry());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.e(TAG, jb.toString());
		// Stays null when the request fails. Parsing below then throws and is ignored, so the flag
		// stays unset and the next register call posts again.
		String allDataString = null;
		try {
			URL url = new URL(serverUrl);
			// 打开连接
			conn = (HttpURLConnection) url.openConnection();
			// 设置链接超时的时间
			conn.setConnectTimeout(5000);
			// 设置读取超时的时间
			conn.setReadTimeout(5000);
			// 设置链接可以上传数据
			conn.setDoOutput(true);
			// 设置每次使用post请求
			conn.setRequestMethod("POST");
			// 设置请求属性
			conn.addRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
			byte[] contentBytes = jb.toString().getBytes("UTF-8");
			// 上传参数
			outputStream = conn.getOutputStream();
			outputStream.write(contentBytes);
			stream = new InputStreamReader(conn.getInputStream(), "UTF-8");

			StringBuilder allData = new StringBuilder();
			char[] buffer = new char[1024];
			int len = 0;
			while ((len = stream.read(buffer, 0, buffer.length)) != -1) {
				allData.append(new String(buffer, 0, len));
			}
			stream.close();
			allDataString = allData.toString();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				outputStream.close();
			} catch (Exception e) {
			}
			try {
				stream.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		Log.e(TAG, ">>>>" + allDataString);

		// 解析
		try {
			// Only a reply that has a status key equal to 10000 marks the device as registered.
			// Any other reply, or a malformed body, leaves the flag unchanged.
			JSONObject jbOut = new JSONObject(allDataString);
			if (jbOut.has(status)) {
				int statusCode = jbOut.getInt(status);
				if (statusCode == 10000) {
					Log.e(TAG, ">>>>" + statusCode);
					GCMRegistrar.setRegisteredOnServer(context, true);
				}
			}
		} catch (Exception e) {
			 
		} 
	}

	/**
	 * Resets only the local registered flag, so the next register call uploads the token again.
	 */
	static void unregister(final Context context, final String registrationId) {
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	public static void setRCGcmOperation(RCGcmInappOperation rcGcmCallBack) {
		OPERATION = rcGcmCallBack;
	}

	/**
	 * Unlike the other two requests, this runs on the caller's thread and can block for up to both
	 * timeouts. Android rejects network calls on the main thread, so call it from a worker.
	 */
	public static void logNotificationClicked(Context context, String pkgName, String pushId, int status, int type) {
		HttpURLConnection conn = null;
		InputStreamReader stream = null;
		OutputStream outputStream = null;
		Log.e(TAG, "click notification " + pkgName);
		JSONObject jb = new JSONObject();
		// 添加一些参数
		try {
			jb.put("pushId", Integer.parseInt(pushId));
			jb.put("appId", MetaHelper.getRCAppId(context));
			jb.put("country", MetaHelper.getCountry());
			jb.put("deviceId", MetaHelper.getImsi(context));
			jb.put("clientMac", MetaHelper.getUniqueId(context));
			jb.put("language", MetaHelper.getLanguage(context));
			jb.put("timeZoneId", MetaHelper.getTimeZoneId(context));
			// Unlike the receipt log, any non-empty name is used whatever the status.
			if (!TextUtils.isEmpty(pkgName)) {
				jb.put("packageName", pkgName);
			} else {
				jb.put("packageName", MetaHelper.getAppName(context));
			}
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		Log.e(TAG, jb.toString());

		try {
			URL url = new URL(serverClickLogUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.addRequestProperty("Content-Type",	"application/json;charset=UTF-8");
			// Both the header and the method are set before the connection opens, so their order
			// here does not matter.
			conn.setRequestMethod("POST");
			byte[] contentBytes = jb.toString().getBytes("UTF-8");
			outputStream = conn.getOutputStream();
			outputStream.write(contentBytes);
			stream = new InputStreamReader(conn.getInputStream(), "UTF-8");
			StringBuilder allData = new StringBuilder();
			char[] buffer = new char[1024];
			int len = 0;
			while ((len = stream.read(buffer, 0, buffer.length)) != -1) {
				allData.append(new String(buffer, 0, len));
			}
			stream.close();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				outputStream.close();
			} catch (Exception e) {
			}
			try {
				stream.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
