/*
 * Receives push payloads as intents on an IntentService worker thread, so each one is handled in
 * turn, off the main thread. onHandleIntent parses the push_message extra. Type 1 advertises
 * another app: if that package is missing, generateNotification posts a notification; if it is
 * present, the app is launched; either outcome is logged through FcmServerUtilities. Every other
 * type is passed on as the raw string to FcmMessage.handleMessage, which parses it again. The
 * file-cache helpers download an image once to external storage or the cache directory and decode
 * it from disk on later calls.
 */
package com.nordetix.rcfcmlibrary.fcm;

import android.app.IntentService;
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
import android.util.Log;

import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;
import com.nordetix.rcfcmlibrary.data.RCGcmInappOperation;
import com.nordetix.rcfcmlibrary.data.RCPushService;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessageService extends IntentService {
    private static final String TAG = "GCMIntentService";

    // 推送消息
    public static final String PARAM_KEY_PUSH_MESSAGE = "push_message";
    public static final int PUSH_TYPE_NEW_APP = 1;

    private static final int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;

    /**
     * 获取文件名
     */
    public static String getFileName(String s) {
        // Returns the text after the last slash, so "img/a.png" gives "a.png". A string without a
        // slash comes back whole, since lastIndexOf gives -1 and the substring starts at 0.
        if (null != s && 0 != s.length()) {
            return s.substring(s.lastIndexOf("/") + 1);
        } else {
            return "";
        }
    }

    /**
     * 把网络下载的放到一个目录，目录优先选sd卡(地址唯一)
     */
    public static String imageSaveUri(Context context, String fileName) {
        String sign = getFileName(fileName);

        String pathName;
        // On mounted external storage, files go under .nordetix/.gcm, and the folder is created on
        // first use; otherwise they go straight into the app cache directory. The key is the last
        // path segment alone, so two URLs ending in the same name resolve to the same file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            pathName = file.toString() + "/.nordetix/.gcm";
            File createFolder = new File(pathName);
            if (!createFolder.exists()) {
                createFolder.mkdirs();
            }
            pathName = pathName + "/" + sign;
        } else {
            pathName = context.getCacheDir() + "/" + sign;
        }

        return pathName;
    }

    public static File getFile(Context context, String fileName) {
        File file = null;

        // Any exception while building the path is swallowed, and null is returned.
        try {
            String imageUri = imageSaveUri(context, fileName);
            file = new File(imageUri);
        } catch (Exception e) {

        }

        return file;
    }

    /**
     * Returns null for a null url. A file already cached under the URL's name is decoded from disk
     * without a network request; otherwise the image is first downloaded into that file.
     */
    public static Bitmap loadImageFromUrl(Context context, String url) {
        Bitmap bitmap;
        if (null == url) {
            bitmap = null;
        } else {
            String fileName = getFileName(url);
            File file = getFile(context, fileName);
            if (file.exists() || file.isDirectory()) {
                bitmap = BitmapFactory.decodeFile(file.toString());
            } else {
                bitmap = null;
                FileOutputStream fos = null;
                InputStream inStream = null;
                try {
                    fos = new FileOutputStream(file);
                    URL webUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) webUrl.openConnection();
                    // Connecting and reading each time out after 5000 ms, which raises an
                    // IOException and leads to the cleanup below.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    // The declared length is read before streaming so the saved size can be
                    // checked afterwards; -1 means the server sent none.
                    int length = conn.getContentLength();
                    inStream = conn.getInputStream();
                    int buffer;

                    // Copies one byte per read call until read returns -1 at the end of the
                    // stream.
                    for (buffer = inStream.read(); buffer != -1; buffer = inStream.read()) {
                        fos.write(buffer);
                    }

                    fos.close();
                    inStream.close();
                    // A download is accepted when its size matches the declared length, or when no
                    // length was sent. A short file, say 800 bytes against a declared 1200, is
                    // deleted so the next call downloads again instead of decoding a truncated
                    // image.
                    if (length == -1 || length == file.length()) {
                        bitmap = BitmapFactory.decodeFile(file.toString());
                    } else {
                        file.delete();
                    }
                } catch (IOException e) {
                    // On failure both streams are closed and the partial file is removed, leaving
                    // bitmap null.
                    closeQuietly(fos);
                    closeQuietly(inStream);
                    file.delete();
                }
            }
        }

        return bitmap;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * True only when the package manager knows the package; a null or empty name counts as not
     * installed.
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }

    }

    public FcmMessageService() {
        // The string given to IntentService names its worker thread.
        super("81722953984");
    }

    /**
     * 处理推送消息
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String pushMsg = intent.getStringExtra(PARAM_KEY_PUSH_MESSAGE);
        Log.e(TAG, "Received message: " + pushMsg);
        try {
            JSONObject jsonObject = new JSONObject(pushMsg);
            // type, pushId, Icon, title, desc, url and packageName are all required here, even for
            // types that never use url or packageName. A payload missing any of them is dropped
            // before FcmMessage sees it.
            int type = jsonObject.getInt("type");
            String pushId = jsonObject.getString("pushId");
            String largeIconPath = jsonObject.getString("Icon");
            String title = jsonObject.getString("title");
            String desc = jsonObject.getString("desc");
            String url = jsonObject.getString("url");
            String packageName = jsonObject.getString("packageName");
            String mResult = null;
            int logResult = 0;
            // A new-app push shows a notification only when the advertised package isn't
            // installed; otherwise the app is launched directly. Either way the status code is
            // logged with the type, and the package name is sent only in the not-installed case.
            if (type == PUSH_TYPE_NEW_APP) {
                //未安装时发通知，已安装则直接启动
                if (!this.checkApkExist(context, packageName)) {

                    generateNotification(context, largeIconPath, title, desc, url, packageName, pushId, type);
                    logResult = FcmServerUtilities.STATUS_RECIVIE_MSG_NEW_APP;
                    mResult = packageName;
                } else {
                    logResult = FcmServerUtilities.STATUS_RECIVIE_MSG_INSTALLED;

                    startAPP(packageName);
                }
                //日志
                FcmServerUtilities.logPushResult(context, pushId, logResult, mResult, type);
            } else {
                //其他的消息类型都用来消息的简单推送操作
                if (null != FcmServerUtilities.OPERATION) {
                    // The same string is parsed again there, and FcmMessage checks OPERATION
                    // itself too.
                    FcmMessage.handleMessage(context, pushMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the new-app notification only when OPERATION is set. Tapping opens url with
     * ACTION_VIEW through the RCPushService service intent, which also receives the package name,
     * the push id, the type and 1002. It is posted with id 0, so a newer new-app push replaces the
     * previous one. Any exception is printed, and then nothing is posted.
     */
    private static void generateNotification(Context context, String largeIconPath, String title, String desc,
                                             String url, String pkgName, String pushId, int type) {
        Bitmap bm = null;

        try {
            RCGcmInappOperation operation = FcmServerUtilities.OPERATION;
            if (null != operation) {
                url = url.trim();

                //load图片
                bm = FcmMessage.loadBitmapFromNet(largeIconPath);
                bm = FcmMessage.getScaleBitmap(context, bm);
                //setSmallIcon, content中所需要添加的图标
                Notification noti = new NotificationCompat.Builder(context).setLargeIcon(bm).setTicker(title).setContentTitle(title).setContentText(desc).setAutoCancel(true).setWhen(System.currentTimeMillis())
                        .setSmallIcon(operation.getIconDrawableId())
                        .setPriority(Notification.PRIORITY_HIGH).build();
                noti.flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");

                Uri uri = Uri.parse(url);
                noti.contentIntent = PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE_LOG_SERVICE, RCPushService
                        .getNotificationClickLogServiceIntent(context, new Intent("android.intent.action.VIEW",
                                uri), pkgName, pushId, type, 1002),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                notificationManager.notify(0, noti);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any exception from resolving or starting the launch intent is caught and printed, so a
     * failed launch makes no visible sign.
     */
    public void startAPP(String appPackageName) {
        try {
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(appPackageName);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
