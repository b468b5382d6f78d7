/*
 * Tests the GCM path of the push library, where GCMIntentService handles registration and received
 * messages. GCMIntentService does not post in-app pushes itself. It starts InAppGcmService, which
 * the tests then run by hand because Robolectric only records started services. The messages carry
 * each field as a string extra rather than as one JSON string. The last test checks
 * GCMIntentService's file cache for downloaded icons.
 */
package com.nordetix.rcfcmlibrary;

import android.content.Intent;
import android.os.Environment;

import com.nordetix.rcfcmlibrary.data.GCMBaseIntentService;
import com.nordetix.rcfcmlibrary.data.GCMIntentService;
import com.nordetix.rcfcmlibrary.data.GCMRegistrar;
import com.nordetix.rcfcmlibrary.data.InAppGcmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest extends PushTestBase {

    /** A GCM message as the host delivers it: every field a string extra. */
    private static Intent message(String type, String pushId) {
        // type and pushId are strings here, unlike the int type and the JSON message of the FCM
        // path.
        return new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("type", type).putExtra("pushId", pushId)
                .putExtra("Icon", ICON).putExtra("title", "Title " + pushId).putExtra("desc", "Text " + pushId);
    }

    @Test
    public void gcmRegistersTheUserAndHandsInAppPushesOnToBeShown() throws Exception {
        // The registration Intent carries the token in "registration_id". The test below expects
        // it back as the userKey of createUser.
        run(GCMIntentService.class, new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "gcm-token-7"));
        request("createUser", "userKey", "gcm-token-7");
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));

        run(GCMIntentService.class, message("2", "41"));
        // The handoff to InAppGcmService is only recorded, so the next line runs it for the
        // notification to appear.
        Intent inApp = shadowOf(app).getNextStartedService();
        assertEquals(InAppGcmService.class.getName(), inApp.getComponent().getClassName());
        run(InAppGcmService.class, inApp);

        request("receivePushStatus", "pushId", "41");
        // The ticker text of the in-app notification is the pushed title.
        assertEquals("Title 41", notification(2).tickerText.toString());
        assertNotNull(notification(2).getLargeIcon());
        assertEquals(HOME, shadowOf(notification(2).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aCustomGcmPushHandsItsContentToTheApp() throws Exception {
        run(GCMIntentService.class, message("4", "42").putExtra("content", "{\"page\":\"fonts\"}"));
        // The custom content makes the same handoff and ends in getCustomJson, not in a
        // notification.
        run(InAppGcmService.class, shadowOf(app).getNextStartedService());

        assertEquals("[{\"page\":\"fonts\"}]", customPushes.toString());
        assertNull(notification(4));
    }

    @Test
    public void theIconCacheKeepsADownloadAndNothingOfAFailedOne() throws Exception {
        // Marks external storage as mounted before any load.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first load fetches ICON from the server and leaves a file at getFile's path.
        assertNotNull(GCMIntentService.loadImageFromUrl(app, ICON));
        File cached = GCMIntentService.getFile(app, ICON);
        // A url that the server has no image for: the load returns null and no cache file is
        // written.
        String missing = ICON.replace("40.png", "4040.png");
        assertNull(GCMIntentService.loadImageFromUrl(app, missing));
        assertFalse(GCMIntentService.getFile(app, missing).exists());

        // Copying the cached file to the failed url's cache path makes that load succeed although
        // the server still lacks the image. The cache is therefore read before the network.
        Files.copy(cached.toPath(), GCMIntentService.getFile(app, missing).toPath());
        assertNotNull(GCMIntentService.loadImageFromUrl(app, missing));
    }
}
