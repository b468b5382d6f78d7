package com.nordetix.rcfcmlibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.nordetix.bestfont.LegoGcmInterface;
import com.google.gson.JsonObject;
import com.nordetix.layoutlib.TemplateLibraryTestBase;
import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;
import com.nordetix.rcfcmlibrary.data.RCGcmInappOperation;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's push operation, registered by BestFontApplication when it starts, with the stand-in
 * server behind the proxy setting answering for the push server.
 */
public abstract class PushTestBase extends TemplateLibraryTestBase {
    protected static final String HOME = "com.nordetix.bestfont.BestFontMainActivity";
    /** Images the stand-in server serves (two template previews). */
    protected static final String ICON = "http://push.example/standin/template/108_202_40.png";
    protected static final String BANNER = "http://push.example/standin/template/108_202_39.png";

    protected final List<String> customPushes = new CopyOnWriteArrayList<>();
    /** The service start that the first token asks for. */
    protected Intent tokenRefresh;

    /** The app's push operation, which also keeps the custom pushes it is handed. */
    protected final RCGcmInappOperation operation = new LegoGcmInterface() {
        @Override
        public String getCustomJson(String content) {
            customPushes.add(content);
            return null;
        }
    };

    /** The app registered its operation when it started; the token refresh it asked for is pending. */
    @Before
    public void registerPush() {
        server.pushRequests.clear();
        FcmServerUtilities.setRCGcmOperation(operation);
        tokenRefresh = shadowOf(app).getNextStartedService();
    }

    /** Starts the service as the push host or a tap does and waits until its work is done. */
    protected static <T extends Service> T run(Class<T> service, Intent intent) throws Exception {
        T started = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(started).isStoppedBySelf());
        return started;
    }

    /** The body that an endpoint of the push server gets with the value under the key, once it has come. */
    protected static JsonObject request(String endpoint, String key, String value) throws Exception {
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            for (JsonObject body : server.pushRequests.getOrDefault(endpoint, Collections.emptyList())) {
                if (body.has(key) && body.get(key).getAsString().equals(value)) {
                    found[0] = body;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }
}
