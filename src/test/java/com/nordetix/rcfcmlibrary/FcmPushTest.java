/*
 * Tests the FCM side of the push library through services run under Robolectric. Each test starts
 * a service with the Intent that the push host or a notification tap would send, and waits until
 * the service stops itself. It then checks the JSON bodies that the push server received and the
 * notifications posted under each id. push() builds each message as one JSON string with defaults
 * for every field. The message's type picks its path: a notification under an id equal to the
 * type, a receipt and a click request to the server, a launch of an installed app, or content
 * handed only to the app's operation.
 */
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FcmPushTest extends PushTestBase {

    /** A push_message as the push host hands it to FcmMessageService. */
    private static Intent push(int type, int pushId, String... keysAndValues) throws Exception {
        // The defaults leave url, packageName and content empty, and derive the title and text
        // from the pushId. An assertion can then match "Title 31" to push 31.
        JSONObject message = new JSONObject().put("type", type).put("pushId", String.valueOf(pushId)).put("Icon", ICON)
                .put("title", "Title " + pushId).put("desc", "Text " + pushId).put("url", "").put("packageName", "").put("content", "");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The whole message travels as a single string extra under FcmMessageService's key.
        return new Intent().putExtra(FcmMessageService.PARAM_KEY_PUSH_MESSAGE, message.toString());
    }

    @Test
    public void aTokenRefreshRegistersTheUserWithThePushServer() throws Exception {
        // Looks up which service the manifest declares for the pending token-refresh Intent
        // instead of naming the class, then runs it.
        String declared = app.getPackageManager().resolveService(tokenRefresh, 0).serviceInfo.name;
        run(Class.forName(declared).asSubclass(Service.class), tokenRefresh);

        // The createUser body is found by its userKey, which must equal the current
        // FirebaseInstanceId token.
        JsonObject user = request("createUser", "userKey", FirebaseInstanceId.getInstance().getToken());
        assertEquals(app.getPackageName(), user.get("packageName").getAsString());
        assertEquals(10001, user.get("appId").getAsInt());
        // The registered flag is written after the server has answered, so it is polled rather
        // than read once.
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void aBigPicturePushPostsItsNotificationAndLogsTheReceipt() throws Exception {
        // A type 3 push with a banner image, which is expected as a big-picture notification.
        run(FcmMessageService.class, push(3, 31, "banner", BANNER));

        // The receipt for push 31 carries the app's own package name.
        assertEquals(app.getPackageName(), request("receivePushStatus", "pushId", "31").get("packageName").getAsString());
        // It is posted under id 3, the same number as its type.
        Notification notification = notification(3);
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Title 31", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Text 31", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNotNull(notification.getLargeIcon());
        // The small icon is the launcher mipmap, while the pushed Icon image becomes the large
        // icon.
        assertEquals(R.mipmap.notification_ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(HOME, shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tappingANewAppNotificationLogsTheClickAndOpensTheStorePage() throws Exception {
        run(FcmMessageService.class, push(1, 21, "url", "market://details?id=com.example.newapp", "packageName", "com.example.newapp"));
        // Waits until the receipt has reached the server, so the click request below follows it.
        request("receivePushStatus", "pushId", "21");

        // A type 1 push for an app that is not installed is posted under id 0. Sending its
        // PendingIntent starts a service that Robolectric only records, so the test runs that
        // service itself.
        notification(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        run(Class.forName(tap.getComponent().getClassName()).asSubclass(Service.class), tap);

        // The click request carries the advertised package, not the app's own.
        assertEquals("com.example.newapp", request("clickPushStatus", "pushId", "21").get("packageName").getAsString());
        // The tap then ends in a VIEW of the store url.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.newapp", opened.getDataString());
    }

    @Test
    public void eachPushTypeGoesItsWay() throws Exception {
        // Registers the package together with a launcher activity, so that a launch Intent can be
        // resolved for it.
        installLaunchable("com.example.installed");
        run(FcmMessageService.class, push(1, 11, "url", "market://details?id=com.example.newapp", "packageName", "com.example.newapp"));
        // A type 1 push whose package is installed has no url. The assertions below show that it
        // opens that app directly and logs its receipt with this app's package name.
        run(FcmMessageService.class, push(1, 12, "packageName", "com.example.installed"));
        run(FcmMessageService.class, push(2, 13));
        run(FcmMessageService.class, push(4, 14, "content", "{\"page\":\"fonts\"}"));

        assertEquals("com.example.newapp", request("receivePushStatus", "pushId", "11").get("packageName").getAsString());
        assertEquals("Title 11", notification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification for the uninstalled app routes its tap through RCPushService.
        assertEquals(RCPushService.class.getName(), shadowOf(notification(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(app.getPackageName(), request("receivePushStatus", "pushId", "12").get("packageName").getAsString());
        assertEquals("com.example.installed", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        request("receivePushStatus", "pushId", "13");
        assertEquals("Text 13", notification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HOME, shadowOf(notification(2).contentIntent).getSavedIntent().getComponent().getClassName());
        // The type 4 content reaches getCustomJson unchanged.
        assertEquals("[{\"page\":\"fonts\"}]", customPushes.toString());
        // Pushes 11, 12 and 13 log receipts, and the custom push 14 logs none.
        assertEquals(3, server.pushRequests.get("receivePushStatus").size());
        // The custom push also posts no notification under its type's id.
        assertNull(notification(4));
    }

    @Test
    public void anUpdatePushShowsOnlyForANewerVersionThanTheInstalledOne() throws Exception {
        // versionCode travels as a string, like every field here.
        run(FcmMessageService.class, push(5, 51, "versionCode", "1", "url", "market://details?id=com.finnalwin.bestfont"));
        run(FcmMessageService.class, push(5, 52, "versionCode", "2", "url", "market://details?id=com.finnalwin.bestfont"));

        request("receivePushStatus", "pushId", "52");
        // Only push 52 is logged, so push 51 is dropped before any receipt is sent.
        assertEquals(1, server.pushRequests.get("receivePushStatus").size());
        // The update notification is posted under id 5, and a tap goes through RCPushService.
        Intent tap = shadowOf(notification(5).contentIntent).getSavedIntent();
        assertEquals(RCPushService.class.getName(), tap.getComponent().getClassName());
    }

    /**
     * Installs a package in the shadow package manager and answers a MAIN/LAUNCHER query limited
     * to that package with an activity named "<package>.Main".
     */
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
