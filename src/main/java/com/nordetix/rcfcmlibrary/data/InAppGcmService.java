/*
 * Builds and shows notifications on IntentService's worker thread from a push forwarded as a JSON
 * string in the "extra" extra. onHandleIntent parses the fields and picks a layout by type: 2 and
 * 5 give a compact notification, 3 a big picture with a banner, and 4 is passed to the operation
 * as custom JSON. It then sets the tap action and posts the notification. Images come from
 * loadBitmapFromNet. Tap actions either come ready-made from FcmServerUtilities.OPERATION or wrap
 * a target intent in RCPushService's click-log service through buildNotificationClickService.
 */
package com.nordetix.rcfcmlibrary.data;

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
import android.text.TextUtils;

import com.nordetix.rcfcmlibrary.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppGcmService extends IntentService
{
    /**
     * Set at the start of each onHandleIntent; buildNotificationClickService reads it, so it may
     * only be called after that assignment.
     */
    private Context context = null;
    private static final int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;
    private static final int PUSH_TYPE_NEW_APP = 1;
    private static final int PUSH_TYPE_SMALL_SUMMARY = 2;
    private static final int PUSH_TYPE_BIG_SUMMARY = 3;
    private static final int PUSH_TYPE_CUSTOM = 4;
    private static final int PUSH_TYPE_UPDATE_VERSION = 5;
    public static final String PARAM_KEY_PUSH_ID = "pushId";

    public InAppGcmService(String name)
    {
        super(name);
    }

    public InAppGcmService()
    {
        super("InAppGcmService");
    }

    @Override public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    private Bitmap loadBitmapFromNet(String url)
    {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try
        {
            // Any URL or I/O failure is printed and gives null; a null url fails here in the same
            // way. The stream is closed and the connection is disconnected on every path.
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            InputStream inputStream = conn.getInputStream();
            try
            {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally
            {
                inputStream.close();
            }
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    @Override protected void onHandleIntent(Intent intent)
    {
        context = this;
        // The operation supplies the custom-JSON handler, the status-bar icon and the ready-made
        // tap intents used below.
        RCGcmInappOperation operation = FcmServerUtilities.OPERATION;
        String pushId = intent.getStringExtra(PARAM_KEY_PUSH_ID);
        try
        {
            // getInt accepts the string "2" as well as the number 2, which matters because
            // GCMIntentService stores type as a string. getString throws JSONException when Icon,
            // title or desc is missing, and the catch at the end drops the message.
            JSONObject extra = new JSONObject(intent.getStringExtra("extra"));
            int type = extra.getInt("type");
            String Icon = extra.getString("Icon");
            String title = extra.getString("title");
            String desc = extra.getString("desc");
            String banner = null;
            if (extra.has("banner"))
            {
                banner = extra.getString("banner");
            }
            Notification notification = null;
            if (PUSH_TYPE_SMALL_SUMMARY == type || PUSH_TYPE_UPDATE_VERSION == type)
            {
                Bitmap smallBitmap = null;
                // An empty Icon uses the bundled resource; otherwise a failed download leaves the
                // large icon null.
                if (TextUtils.isEmpty(Icon))
                {
                    smallBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_stat_gcm);
                } else
                {
                    smallBitmap = loadBitmapFromNet(Icon);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setLargeIcon(smallBitmap).setTicker(title).setContentTitle(title).setContentText(desc).setAutoCancel(true).setPriority(-1);
                notification = builder.build();
            } else if (PUSH_TYPE_BIG_SUMMARY == type)
            {
                // A push without a banner passes null here, which loadBitmapFromNet turns into
                // null, so the big picture is empty.
                Bitmap smallBitmapIcon = loadBitmapFromNet(Icon);
                Bitmap bigBitmapIcon = loadBitmapFromNet(banner);
                NotificationCompat.BigPictureStyle big = new NotificationCompat.BigPictureStyle();
                big.setBigContentTitle(title).setSummaryText(desc).bigPicture(bigBitmapIcon);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setLargeIcon(smallBitmapIcon).setTicker(title).setContentTitle(title).setContentText(desc).setStyle(big).setAutoCancel(true).setPriority(-1);
                notification = builder.build();
            } else if (PUSH_TYPE_CUSTOM == type)
            {
                // Custom pushes build no notification, so nothing below runs and nothing is logged
                // for them.
                operation.getCustomJson(extra.optString("content", null));
            }
            if (null != notification)
            {
                // The status-bar icon comes from the operation, not from the builder.
                notification.icon = operation.getIconDrawableId();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (PUSH_TYPE_UPDATE_VERSION == type)
                {
                    // The pushed code must be greater than the installed one: "12" against an
                    // installed 10 shows the notification, while "10" returns silently. An empty
                    // string becomes 0, so the push is dropped whenever the installed code is 0 or
                    // more.
                    String versionCodeString = extra.getString("versionCode");
                    int versionCode = 0;
                    if (!TextUtils.isEmpty(versionCodeString))
                    {
                        versionCode = Integer.parseInt(versionCodeString);
                    }
                    try
                    {
                        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        int inAppVersionCode = pi.versionCode;
                        if (versionCode <= inAppVersionCode)
                        {
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                        return;
                    }
                    String url = extra.getString("url");
                    Uri uri = Uri.parse(url);
                    Intent jumpIntent = new Intent(Intent.ACTION_VIEW, uri);
                    PendingIntent clickLog = buildNotificationClickService(jumpIntent, pushId, type);
                    notification.contentIntent = clickLog;
                } else if (PUSH_TYPE_BIG_SUMMARY == type)
                {
                    Intent jumpIntent = operation.getJumpIntentActivity(context);
                    if (null != jumpIntent)
                    {
                        PendingIntent clickLog = buildNotificationClickService(jumpIntent, pushId, type);
                        notification.contentIntent = clickLog;
                    } else
                    {
                        // Without a jump intent, the operation's own PendingIntent is used and the
                        // tap does not pass through the click-log service.
                        notification.contentIntent = operation.getIntentActive(getBaseContext());
                    }
                } else if (type == PUSH_TYPE_SMALL_SUMMARY)
                {
                    Intent jumpIntent = operation.getJumpIntentSmallMatrial(context);
                    if (null != jumpIntent)
                    {
                        PendingIntent clickLog = buildNotificationClickService(jumpIntent, pushId, type);
                        notification.contentIntent = clickLog;
                    } else
                    {
                        notification.contentIntent = operation.getIntentSmallMaterial(getBaseContext());
                    }
                } else
                {
                    return;
                }
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.
                        NOTIFICATION_SERVICE);
                // Using the type as the notification id keeps one slot per type, so a new push of
                // the same type replaces the previous one.
                manager.notify(type, notification);
                // Logging happens only after a notify; here the type fills the third argument and
                // the last is fixed at 1.
                FcmServerUtilities.logPushResult(context, pushId, type, null, 1);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private PendingIntent buildNotificationClickService(Intent jumpIntent, String pushId, int type)
    {
        // Passes no package name, 1 as the fourth argument and the push type as the last; request
        // code 1000 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent.
        Intent service = RCPushService.getNotificationClickLogServiceIntent(context, jumpIntent, null, pushId, 1, type);
        PendingIntent clickLog = PendingIntent.
                getService(context, NOTIFICATION_REQUEST_CODE_LOG_SERVICE, service, PendingIntent.FLAG_CANCEL_CURRENT);
        return clickLog;
    }
}
