/*
 * Turns a JSON push payload into a system notification: handleMessage parses the fields, picks a
 * layout by the numeric type, fetches icon and banner images over HTTP through loadBitmapFromNet,
 * sizes the icon with getScaleBitmap, then attaches a click target and posts it. Click targets
 * built here go through an RCPushService service intent built from the wrapped intent, the push id
 * and the type. Every path depends on the shared FcmServerUtilities.OPERATION hook, which supplies
 * the small icon, the click intents and custom handling; when it is null nothing happens.
 */
package com.nordetix.rcfcmlibrary.fcm;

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
import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;
import com.nordetix.rcfcmlibrary.data.RCGcmInappOperation;
import com.nordetix.rcfcmlibrary.data.RCPushService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessage {

    /**
     * Type codes read from the payload's type field: 2, 3 and 5 produce notifications here, 4 is
     * handed to the app without one, and 1 is handled by FcmMessageService.
     */
    public static final int PUSH_TYPE_NEW_APP = 1;
    private static final int PUSH_TYPE_UPDATE_VERSION = 5;//更新app提示
    private static final int PUSH_TYPE_CUSTOM = 4;//自定義的推送
    private static final int PUSH_TYPE_BIG_SUMMARY = 3;//点开是庞大的摘要推送
    private static final int PUSH_TYPE_SMALL_SUMMARY = 2;//小型的摘要推送

    public static final String PARAM_KEY_PUSH_ID = "pushId";

    /**
     * One request code for every click PendingIntent; with FLAG_CANCEL_CURRENT, a newer matching
     * intent cancels and replaces the previous one.
     */
    private static final int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;


    /**
     * Blocks the calling thread while it downloads and decodes the image. It returns null when the
     * URL can't be parsed (including a null path), the request fails or the bytes don't decode.
     * The stream and the connection are released in finally on every path.
     */
    public static Bitmap loadBitmapFromNet(String iconPath) {
        Bitmap bm = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL aURL = new URL(iconPath);
            conn = (HttpURLConnection) aURL.openConnection();
            is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bm;
    }

    /**
     * Picks a size from the window width in four bands: a 1080-wide window passes 144 to
     * ScaleBitmap, an 800-wide one 96, a 600-wide one 72, and anything under 480 passes 48.
     */
    public static Bitmap getScaleBitmap(Context context, Bitmap bitmap) {
        int scaleWidth = DensityUtil.getWindowWidth(context);
        if (scaleWidth >= 1080) {
            return ScaleBitmap.getMaxWidthBitmap(bitmap, 144);
        } else if (scaleWidth >= 720) {
            return ScaleBitmap.getMaxWidthBitmap(bitmap, 96);
        } else if (scaleWidth >= 480) {
            return ScaleBitmap.getMaxWidthBitmap(bitmap, 72);
        } else {
            return ScaleBitmap.getMaxWidthBitmap(bitmap, 48);
        }
    }

    /**
     * Every type except 1 arrives here. pushId, type, Icon, title, desc and content must all be
     * present, or getString throws and the whole message is dropped in the catch below; only
     * banner is optional.
     */
    public static void handleMessage(Context context, String pushMsg) {
        RCGcmInappOperation operation = FcmServerUtilities.OPERATION;
        if (operation != null) {
            try {
                JSONObject jsonObject = new JSONObject(pushMsg);
                String pushId = jsonObject.getString(PARAM_KEY_PUSH_ID);
                //简版的推广类型
                int type = jsonObject.getInt("type");
                String largeIconPath = jsonObject.getString("Icon");
                String title = jsonObject.getString("title");
                String desc = jsonObject.getString("desc");
                String content = jsonObject.getString("content");

                String bannerUrl = null;
                if (jsonObject.has("banner")) {
                    bannerUrl = jsonObject.getString("banner");
                }

                Notification noti = null;
                // Small summary and update notices share one plain layout; only their click
                // handling differs further down.
                if (PUSH_TYPE_SMALL_SUMMARY == type || PUSH_TYPE_UPDATE_VERSION == type) {
                    Bitmap bitmapBig = null;
                    // A configured icon is downloaded and scaled; an empty path falls back to the
                    // library's bundled resource so the large icon is still set.
                    if (!TextUtils.isEmpty(largeIconPath)) {
                        bitmapBig = loadBitmapFromNet(largeIconPath);
                        //适配大小
                        bitmapBig = getScaleBitmap(context, bitmapBig);
                    } else {
                        //如果用户没有配置icon，使用默认的
                        bitmapBig = BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_stat_gcm);
                    }
                    noti = new NotificationCompat.Builder(context)
                            .setLargeIcon(bitmapBig)
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(desc)
                            .setAutoCancel(true)
                            .setSmallIcon(operation.getIconDrawableId())
                            .setPriority(Notification.PRIORITY_LOW).build();
                } else if (PUSH_TYPE_BIG_SUMMARY == type) {

                    // Big summary downloads two images: the scaled large icon and the banner for
                    // the expanded view. When banner is absent, bannerUrl stays null and
                    // loadBitmapFromNet returns null for the big picture.
                    Bitmap largeIcon = loadBitmapFromNet(largeIconPath);
                    //转换下大小
                    largeIcon = getScaleBitmap(context, largeIcon);
                    //加载图片
                    Bitmap bitmapBig = loadBitmapFromNet(bannerUrl);

                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.setBigContentTitle(title)//大图模式下，通知下拉时的标题
                            .setSummaryText(desc)//大图模式的简介
                            .bigPicture(bitmapBig);//设置通知的大图

                    noti = new NotificationCompat.Builder(context)
                            .setLargeIcon(largeIcon)
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(desc)
                            .setStyle(style)
                            .setAutoCancel(true)
                            .setSmallIcon(operation.getIconDrawableId())
                            .setPriority(Notification.PRIORITY_LOW).build();
                } else if (PUSH_TYPE_CUSTOM == type) {
                    //自定義的推送
                    operation.getCustomJson(content);
                }

                // Custom pushes and unknown types leave noti null, so they post nothing and log
                // nothing.
                if (noti != null) {
                    noti.flags |= Notification.FLAG_AUTO_CANCEL;

                    // An update notice is shown only when the pushed versionCode is newer than the
                    // installed one: 13 against an installed 12 is shown, while 12 against 12
                    // returns early. An empty versionCode becomes 0, which is never newer than an
                    // installed code of 0 or above.
                    if (PUSH_TYPE_UPDATE_VERSION == type) {
                        String build = jsonObject.getString("versionCode");
                        int versionCode = 0;
                        if (!TextUtils.isEmpty(build)) {
                            versionCode = Integer.parseInt(build);
                        }
                        try {
                            //跟自己的项目的版本号比较，如果这个版本号比自己所要更新的还要低,就不提示更
                            PackageManager manager = context.getPackageManager();
                            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                            if (versionCode <= info.versionCode) {
                                return;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            // If the app's own package info can't be read, the update notice is
                            // dropped rather than shown unchecked.
                            return;
                        }
                        // Tapping opens the payload's url with ACTION_VIEW, wrapped by
                        // buildNotificationClickService.
                        Uri uri = Uri.parse(jsonObject.getString("url"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        noti.contentIntent = buildNotificationClickService(context.getApplicationContext(), intent, pushId, type);

                    } else if (type == PUSH_TYPE_BIG_SUMMARY) {
                        // The app may supply an activity intent, which is wrapped the same way as
                        // in the update case. When it returns null, the app's own PendingIntent
                        // from getIntentActive is used as it is.
                        Intent jumpIntentActivity = operation.getJumpIntentActivity(context);
                        if (jumpIntentActivity != null) {
                            noti.contentIntent = buildNotificationClickService(context.getApplicationContext(), jumpIntentActivity, pushId, type);
                        } else {
                            noti.contentIntent = operation.getIntentActive(context.getApplicationContext());
                        }
                    } else {
                        if (type != PUSH_TYPE_SMALL_SUMMARY) {
                            return;
                        }

                        // The small-summary branch follows the same rule: the app's intent is
                        // wrapped if given, else its own PendingIntent is used.
                        Intent jumpIntentSmallMatrial = operation.getJumpIntentSmallMatrial(context);

                        if (jumpIntentSmallMatrial != null) {
                            noti.contentIntent = buildNotificationClickService(context.getApplicationContext(), jumpIntentSmallMatrial, pushId, type);
                        } else {
                            noti.contentIntent = operation.getIntentSmallMaterial(context.getApplicationContext());
                        }

                    }
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(type, noti);

                    // The notification id is the type, so a later push of the same type replaces
                    // one still on screen. The result is logged only after posting has happened.
                    FcmServerUtilities.logPushResult(context, pushId, type, null, 1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts clickIntent inside the service intent from RCPushService, passing the push id, 1 and
     * the type, and delivers it through PendingIntent.getService with the shared request code.
     */
    private static PendingIntent buildNotificationClickService(Context context, Intent clickIntent, String pushId,
                                                               int type) {
        return PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE_LOG_SERVICE, RCPushService
                .getNotificationClickLogServiceIntent(context, clickIntent, null, pushId,
                        1, type), PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
