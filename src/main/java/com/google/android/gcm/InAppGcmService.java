/*
 * Builds and posts a notification from a push on the IntentService worker thread, using a push id
 * and a JSON string carried in the intent's "extra" field. The JSON's displayType selects either a
 * notification with only a large icon downloaded from iconUrl, or one that also downloads
 * pictureUrl into a big-picture style. Its pushType then sets the click action: a view intent to
 * googleplayUrl when versionCode is newer than the installed build, or intents supplied by
 * ServerUtilities.OPERATION. Most click targets pass through buildNotificationClickService so the
 * click is logged with the push id and type. After posting, the result is reported through
 * ServerUtilities.logPushResult.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppGcmService extends IntentService {
	/**
	 * Every click PendingIntent uses this one request code, and FLAG_CANCEL_CURRENT cancels an
	 * earlier matching pending intent before creating the new one.
	 */
	private final static int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;
	public static final String PARAM_KEY_PUSH_ID = "push_id";
	/**
	 * The push type also serves as the notification id in notify, so a new push of a type replaces
	 * the notification already shown for that type.
	 */
	private final static int PUSH_TYPE_NEW_VERSION = 1;
	private final static int PUSH_TYPE_NEW_MATERIAL = 2;
	private final static int PUSH_TYPE_ACTIVE = 3;
	/**
	 * Any displayType other than these two leaves the notification null, and the service stops
	 * without posting anything.
	 */
	private final static int DISPLAY_TYPE_IMAGE_SUMMARY = 1;
	private final static int DISPLAY_TYPE_IMAGE_DETAIL = 2;
	/**
	 * Assigned at the start of onHandleIntent; buildNotificationClickService reads it, so it only
	 * works after that assignment.
	 */
	private Context context = null;

	/**
	 * The system creates the service through this no-argument constructor, which names the worker
	 * thread after the class.
	 */
	public InAppGcmService() {
		this(InAppGcmService.class.getSimpleName());
	}

	/**
	 * Creates an InAppGcmService.
	 * 
	 * @param name
	 *            Used to name the worker thread, important only for debugging.
	 */
	public InAppGcmService(String name) {
		super(name);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Blocking download and decode, acceptable only because onHandleIntent runs off the main
	 * thread. Returns null on a malformed URL or I/O error, and also when BitmapFactory cannot
	 * decode the stream. The inner finally closes the stream even if decoding throws, and the
	 * outer finally disconnects.
	 */
	private Bitmap loadBitmapFromNet(String iconUrl) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(iconUrl);
			connection = (HttpURLConnection) url.openConnection();
			InputStream in = connection.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		context = this;
		RCGcmInappOperation rcGcmInappOperation = ServerUtilities.OPERATION;
		
		
		String pushId = intent.getStringExtra(PARAM_KEY_PUSH_ID);
		
		String extra = intent.getStringExtra("extra");
		JSONObject pushExtra;
		try {
			pushExtra = new JSONObject(extra);
			// displayType, iconUrl, title and desc are required: if any is missing, getInt or
			// getString throws JSONException and nothing is posted. pictureUrl is optional.
			int  displayType = pushExtra.getInt("displayType");  
			String iconUrl = pushExtra.getString("iconUrl");
			String title = pushExtra.getString("title");
			String desc = pushExtra.getString("desc");
			String bigPictureUrl = null;
			if(pushExtra.has("pictureUrl")){
				bigPictureUrl = pushExtra.getString("pictureUrl");
			}
			
			Notification notification = null;
			if(DISPLAY_TYPE_IMAGE_SUMMARY == displayType){
				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				notification = new NotificationCompat.Builder(context)
				.setLargeIcon(iconBitmap)
				.c(title)
				.a(title)
				.b(desc)
				.a(true)
				.a(Notification.DEFAULT_ALL).a();
			}else if(DISPLAY_TYPE_IMAGE_DETAIL == displayType){
				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				Bitmap bigPictureBitmap = loadBitmapFromNet(bigPictureUrl);
				// The downloaded picture is attached to this style, and the style is then set on
				// the builder below.
				NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
				bigPictureStyle.a(title)
				.b(desc)
				.a(bigPictureBitmap);
				notification = new NotificationCompat.Builder(context)
				.setLargeIcon(iconBitmap)
				.c(title)
				.a(title)
				.b(desc)
				.setStyle(bigPictureStyle)
				.a(true)
				.a(Notification.DEFAULT_ALL).a();
			}
			
			if(notification == null){
				stopSelf();
				return;
			}
			// FLAG_AUTO_CANCEL removes the notification from the tray when it is tapped.
			notification.icon = rcGcmInappOperation.getIconDrawableId();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Read only after the notification is built. A missing pushType key throws
			// JSONException, so nothing is posted.
			int currnetPushType = pushExtra.getInt("pushType");
			if(PUSH_TYPE_NEW_VERSION == currnetPushType){
				// Example: a versionCode of 12 against an installed 11 posts a notification that
				// opens googleplayUrl. An installed 12 or higher returns without posting.
				int newVersionCode = pushExtra.getInt("versionCode");
				try {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					if(newVersionCode > packageInfo.versionCode){
						String googleplayUrl = pushExtra.getString("googleplayUrl");
						Uri googlePlayUri = Uri.parse(googleplayUrl);
						Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW,googlePlayUri);
						PendingIntent onClickPendingIntent = buildNotificationClickService(googlePlayIntent,pushId,currnetPushType);
						notification.contentIntent = onClickPendingIntent;
					}else {
						return;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					return;
				}
			}else if(PUSH_TYPE_ACTIVE == currnetPushType){
				// When the operation supplies an intent, it is wrapped so the click is logged.
				// Otherwise the operation's own PendingIntent is used unchanged.
				Intent intentActive = rcGcmInappOperation.getJumpIntentActivity(context);
				if(intentActive != null){
					PendingIntent onClickPendingIntent = buildNotificationClickService(intentActive,pushId,currnetPushType);
					notification.contentIntent = onClickPendingIntent;
				}else{
					notification.contentIntent = rcGcmInappOperation.getIntentActive(getBaseContext());
				}
			}else if(PUSH_TYPE_NEW_MATERIAL == currnetPushType){
				Intent intentNewMaterial = rcGcmInappOperation.getJumpIntentNewMatrial(context);
				if(intentNewMaterial != null){
					PendingIntent onClickPendingIntent = buildNotificationClickService(intentNewMaterial,pushId,currnetPushType);
					notification.contentIntent = onClickPendingIntent;
				}else{
					notification.contentIntent = rcGcmInappOperation.getIntentNewMaterial(getBaseContext());
				}
			}else{
				return;
			}
			//通知id使用推送类型
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(currnetPushType,notification);
			// Reached only after notify succeeds, so a result is logged only for pushes that were
			// shown.
			ServerUtilities.logPushResult(this, pushId, currnetPushType, null, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a successful post and also after a JSONException.
		stopSelf();
	}

	/**
	 * Wraps the target intent in RCPushService's log-service intent. PendingIntent.getService
	 * means a tap first starts that service rather than opening the target directly.
	 */
	private PendingIntent buildNotificationClickService(Intent intent,String pushId,int pushType){
		Intent notificationClickLogServiceIntent = RCPushService.getNotificationClickLogServiceIntent(context, intent,null,pushId,1,pushType);
		PendingIntent pendingIntent = PendingIntent.getService(context,NOTIFICATION_REQUEST_CODE_LOG_SERVICE,notificationClickLogServiceIntent,PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}


}
