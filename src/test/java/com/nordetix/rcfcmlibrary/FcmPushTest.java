package com.nordetix.rcfcmlibrary;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.finnalwin.bestfont.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.nordetix.rcfcmlibrary.data.GCMRegistrar;
import com.nordetix.rcfcmlibrary.data.RCPushService;
import com.nordetix.rcfcmlibrary.fcm.FcmMessageService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FcmPushTest extends PushTestBase {

    /** A push_message as the push host hands it to FcmMessageService. */
    private static Intent push(int type, int pushId, String... keysAndValues) throws Exception {
        JSONObject message = new JSONObject().put("type", type).put("pushId", String.valueOf(pushId)).put("Icon", ICON)
                .put("title", "Title " + pushId).put("desc", "Text " + pushId).put("url", "").put("packageName", "").put("content", "");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent().putExtra(FcmMessageService.PARAM_KEY_PUSH_MESSAGE, message.toString());
    }

    private static JsonObject byPushId(List<JsonObject> requests, int pushId) {
        for (JsonObject request : requests) {
            if (request.get("pushId").getAsInt() == pushId) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void aTokenRefreshRegistersTheUserWithThePushServer() throws Exception {
        String declared = app.getPackageManager().resolveService(tokenRefresh, 0).serviceInfo.name;
        run(Class.forName(declared).asSubclass(Service.class), tokenRefresh);

        JsonObject user = requests("createUser", 1).get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.get("userKey").getAsString());
        assertEquals(app.getPackageName(), user.get("packageName").getAsString());
        assertEquals(10001, user.get("appId").getAsInt());
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void aBigPicturePushPostsItsNotificationAndLogsTheReceipt() throws Exception {
        run(FcmMessageService.class, push(3, 31, "banner", BANNER));

        JsonObject receipt = requests("receivePushStatus", 1).get(0);
        assertEquals(31, receipt.get("pushId").getAsInt());
        assertEquals(app.getPackageName(), receipt.get("packageName").getAsString());
        Notification notification = notification(3);
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Title 31", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Text 31", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNotNull(notification.getLargeIcon());
        assertEquals(R.mipmap.notification_ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(HOME, shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tappingANewAppNotificationLogsTheClickAndOpensTheStorePage() throws Exception {
        run(FcmMessageService.class, push(1, 21, "url", "market://details?id=com.example.newapp", "packageName", "com.example.newapp"));
        requests("receivePushStatus", 1);

        notification(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        run(Class.forName(tap.getComponent().getClassName()).asSubclass(Service.class), tap);

        JsonObject click = requests("clickPushStatus", 1).get(0);
        assertEquals(21, click.get("pushId").getAsInt());
        assertEquals("com.example.newapp", click.get("packageName").getAsString());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.newapp", opened.getDataString());
    }

    @Test
    public void eachPushTypeGoesItsWay() throws Exception {
        installLaunchable("com.example.installed");
        run(FcmMessageService.class, push(1, 11, "url", "market://details?id=com.example.newapp", "packageName", "com.example.newapp"));
        run(FcmMessageService.class, push(1, 12, "packageName", "com.example.installed"));
        run(FcmMessageService.class, push(2, 13));
        run(FcmMessageService.class, push(4, 14, "content", "{\"page\":\"fonts\"}"));

        List<JsonObject> receipts = requests("receivePushStatus", 3);
        assertEquals("com.example.newapp", byPushId(receipts, 11).get("packageName").getAsString());
        assertEquals("Title 11", notification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(RCPushService.class.getName(), shadowOf(notification(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(app.getPackageName(), byPushId(receipts, 12).get("packageName").getAsString());
        assertEquals("com.example.installed", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("Text 13", notification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HOME, shadowOf(notification(2).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("[{\"page\":\"fonts\"}]", customPushes.toString());
        assertNull(byPushId(receipts, 14));
        assertNull(notification(4));
    }

    @Test
    public void anUpdatePushShowsOnlyForANewerVersionThanTheInstalledOne() throws Exception {
        run(FcmMessageService.class, push(5, 51, "versionCode", "1", "url", "market://details?id=com.finnalwin.bestfont"));
        run(FcmMessageService.class, push(5, 52, "versionCode", "2", "url", "market://details?id=com.finnalwin.bestfont"));

        assertEquals(52, requests("receivePushStatus", 1).get(0).get("pushId").getAsInt());
        assertEquals(1, server.pushRequests.get("receivePushStatus").size());
        Intent tap = shadowOf(notification(5).contentIntent).getSavedIntent();
        assertEquals(RCPushService.class.getName(), tap.getComponent().getClassName());
    }

    private void installLaunchable(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }
}
