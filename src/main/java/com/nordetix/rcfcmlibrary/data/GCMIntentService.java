/*
 * Receives push callbacks from GCMBaseIntentService, reports registration changes to
 * FcmServerUtilities, and routes each message by its numeric "type" extra. Type 1 advertises
 * another app. When that package is not installed, the icon is downloaded and cached on disk by
 * loadImageFromUrl, and a notification is posted whose tap goes through RCPushService's click-log
 * service. The outcome is then logged. Every other type is packed into a JSON string and handed to
 * InAppGcmService, but only when FcmServerUtilities.OPERATION is set.
 */
package com.nordetix.rcfcmlibrary.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.nordetix.rcfcmlibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	public static final int PUSH_TYPE_NEW_APP = 1;
	private static final String TAG = "GCMIntentService";
	private static final int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;

	public static String getFileName(String path) {
		if (null == path || 0 == path.length())
			return "";
		int index = path.lastIndexOf("/");
		return path.substring(index + 1);
	}
	/**
	 * Files go under .nordetix/.gcm on external storage when it is mounted, and into the app
	 * cache directory otherwise. Two URLs with the same last segment map to the same file.
	 */
	public static String imageSaveUri(Context context,String imagepath) {
		String path = getFileName(imagepath);
		String SDPath;
		// Any state other than mounted, read-only included, falls back to the app cache directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDPath = Environment.getExternalStorageDirectory().toString()
					+ "/.nordetix/.gcm";
			File f = new File(SDPath);
			if (!f.exists()) {
				f.mkdirs();
			}
			SDPath = SDPath + "/" + path;
		} else {
			SDPath = context.getCacheDir() + "/" + path;
		}
		return SDPath;
	}
	/** Get the local file for an image path */
	public static File getFile(Context context, String path) {
		File mFile = null;

		try {
			String SDPath = imageSaveUri(context, path);
			mFile = new File(SDPath);
		} catch (Exception e) {
			return null;
		}
		return mFile;
	}

	public static Bitmap loadImageFromUrl(Context context, String url) {
		Bitmap bitmap = null;
		if (url == null)
			return bitmap;
		// The name is cut to its last segment here and again inside imageSaveUri; the second pass
		// changes nothing because the segment holds no slash.
		File f = getFile(context, getFileName(url));
		if (!f.exists() && !f.isDirectory()) {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				// The output file exists from this point on, so every failure below must delete
				// it, or later calls would take a partial file as a cached image.
				fos = new FileOutputStream(f);
				URL m = new URL(url);
				HttpURLConnection conn;

				conn = (HttpURLConnection) m.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// getContentLength gives -1 when the server sends no length, and the check below
				// accepts that as complete.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				// Copies one byte per read and write call until read returns -1 at the end of the
				// stream.
				for (int c = is.read(); c != -1; c = is.read()) {
					fos.write(c);
				}
				fos.close();
				is.close();

				// When a Content-Length is reported, the download is kept only when its size equals it. If
				// the server reports 2048 bytes and 2000 arrive, the file is deleted and null is
				// returned, so the next push downloads it again.
				if (length < 0 || length == f.length())
					bitmap = BitmapFactory.decodeFile(f.toString());
				else
					f.delete();
			} catch (IOException e) {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException ignored) {
				}
				try {
					if (is != null)
						is.close();
				} catch (IOException ignored) {
				}
				// Whatever was written is removed so the next push downloads again; bitmap stays
				// null and the notification is built without a large icon.
				f.delete();
			}
		} else {
			// A cached file is decoded with no network call, so the image is not refreshed while
			// the URL keeps the same last segment; bytes that do not decode give null.
			bitmap = BitmapFactory.decodeFile(f.toString());
		}
		return bitmap;
	}

	/**
	 * Returns false for a null or empty name, and for a package uninstalled with its data kept.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;

		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		FcmServerUtilities.registerUserID(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		FcmServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message. Extras: " + intent.getExtras().toString());
		String type = intent.getStringExtra("type");
		if(type == null){
			return;
		}
		// A type that is not a decimal integer makes parseInt throw NumberFormatException, which
		// is not caught here.
		int typeInt = Integer.parseInt(intent.getStringExtra("type"));

		String pushId = intent.getStringExtra("pushId");
		int operationResult = -1;
		if (typeInt == PUSH_TYPE_NEW_APP) {
			String Icon = intent.getStringExtra("Icon");
			String title = intent.getStringExtra("title");
			String desc = intent.getStringExtra("desc");
			String url = intent.getStringExtra("url");
			String packageName = intent.getStringExtra("packageName");
			// Only a missing package earns a notification; in both cases the result code is logged
			// with the push id.
			if (!checkApkExist(context, packageName)) {
				generateNotification(context, Icon, title, desc, url,
						packageName, pushId, typeInt);
				operationResult = FcmServerUtilities.STATUS_RECIVIE_MSG_NEW_APP;
			} else {
				operationResult = FcmServerUtilities.STATUS_RECIVIE_MSG_INSTALLED;
				// The package name is sent only with the new-app outcome; an installed app is
				// logged with null.
				packageName = null;
			}
			FcmServerUtilities.logPushResult(context, pushId, operationResult, packageName, typeInt);
		}else{
			// Every type other than 1 takes the in-app path; pushId is passed on its own as well
			// as inside the JSON.
			onCustomHandleIntent(intent,pushId);
			return;
		}
	}


	/**
	 * Does nothing unless FcmServerUtilities.OPERATION is set. The extras go into one JSON string
	 * under the keys that InAppGcmService reads.
	 */
	private void onCustomHandleIntent(final Intent intent,String pushId){
		if(null == FcmServerUtilities.OPERATION)
			return;
		String extra = "";
		Intent service = new Intent(this, InAppGcmService.class);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("banner", intent.getStringExtra("banner"));
			jsonObject.put("pushId", intent.getStringExtra("pushId"));
			jsonObject.put("url", intent.getStringExtra("url"));
			jsonObject.put("desc", intent.getStringExtra("desc"));
			jsonObject.put("Icon", intent.getStringExtra("Icon"));
			jsonObject.put("type", intent.getStringExtra("type"));
			jsonObject.put("title", intent.getStringExtra("title"));
			jsonObject.put("packageName", intent.getStringExtra("packageName"));
			jsonObject.put("content", intent.getStringExtra("content"));
			jsonObject.put("versionCode", intent.getStringExtra("versionCode"));
			// In org.json, put with a null value removes the key, so extras absent from the intent
			// are absent from the JSON; InAppGcmService then fails on getString for a required key
			// such as "Icon" and shows nothing.
			extra = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// extra stays empty only when building the JSON threw, and then no service is started.
		if (!TextUtils.isEmpty(extra)) {
			service.putExtra("extra", extra);
			service.putExtra(InAppGcmService.PARAM_KEY_PUSH_ID, pushId);
			startService(service);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	private static void generateNotification(Context context, String Icon,
			String title, String desc, String url, String packageName,
			String pushId, int type) {
		try {
			Bitmap bitmap = null;

			// A null url throws here and lands in the catch below, so no notification is posted.
			url = url.trim();

			// Runs the download on the calling thread before the builder; a null result leaves the
			// large icon unset.
			bitmap = loadImageFromUrl(context, Icon);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setLargeIcon(bitmap)
					.setTicker(title)
					.setSmallIcon(R.mipmap.ic_stat_gcm)
					.setContentTitle(title)
					.setContentText(desc)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
                    .setPriority(1);
			Notification notification = builder.build();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Uri uri = Uri.parse(url);
			// A tap starts RCPushService's click-log service with an ACTION_VIEW intent on url;
			// with the fixed request code 1000 and FLAG_CANCEL_CURRENT, a new notification cancels
			// any earlier matching PendingIntent.
			notification.contentIntent = PendingIntent
					.getService(
							context,
							NOTIFICATION_REQUEST_CODE_LOG_SERVICE,
							RCPushService.getNotificationClickLogServiceIntent(
									context, new Intent(Intent.ACTION_VIEW, uri),
									packageName, pushId, type, 1002),
							PendingIntent.FLAG_CANCEL_CURRENT);
			// The id is always 0, so each new-app push replaces the one shown before it.
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
