/*
 * Shared setup for the library tests: once per class it starts a StandInServer and points the
 * JVM's HTTP proxy at it, so plain-http requests from the library and the tests reach it whatever
 * host they name. Before each test it grants the camera and storage permissions and configures
 * LAYOUT with the PIP classes. fetchTemplates asks the server for one category's list directly,
 * and waitFor runs the main looper until a condition holds.
 */
package com.nordetix.layoutlib;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.nordetix.bestfont.pipConfigUtil.PIPCategoryImpl;
import com.nordetix.bestfont.pipConfigUtil.PIPMianImpl;
import com.nordetix.bestfont.pipConfigUtil.PIPPhotoShowImpl;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.manager.LayoutConfig;
import com.nordetix.layoutlib.utils.GsonUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in template server, reached through the JVM proxy setting, and sets the
 * library up as the app and the home screen's PIP button do.
 */
public abstract class TemplateLibraryTestBase {
    protected static StandInServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // These proxy properties apply only to http URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpLibrary() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so screens that check these permissions go on without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // initialize runs before init receives the configuration.
        LAYOUT.initialize(app);
        LAYOUT.init(app, new LayoutConfig.Builder(app)
                .categoryClassName(PIPCategoryImpl.class.getName())
                .mianClassName(PIPMianImpl.class.getName())
                .downloadClassName("com.nordetix.bestfont.pipConfigUtil.PIPDownloadImpl")
                .photoShowClassName(PIPPhotoShowImpl.class.getName())
                .eventName("PIP")
                .downloadPageType(0)
                .build());
    }

    /** The template list the server gives for one PIP category, asked as the Template tab asks. */
    protected static WPDataResponse fetchTemplates(int type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(new PIPMianImpl().getRequestUrl()).openConnection();
        // Sending a body makes HttpURLConnection use POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        // minId 0 and count 60 are the paging values of the request.
        out.write(("{\"appId\":0,\"type\":" + type + ",\"minId\":0,\"count\":60}").getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        // The \A delimiter makes the whole stream one token; an empty body makes next() throw
        // NoSuchElementException.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return (WPDataResponse) GsonUtil.jsonToBean(body, WPDataResponse.class);
    }

    /** Runs the main looper until the condition holds, as worker threads report back to it. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 15-second wall-clock limit. Each round advances the looper's clock by 100 ms and runs
        // what falls due, then checks the condition and sleeps 20 ms so other threads can post.
        // The condition is first checked only after one idle.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
