/*
 * Starts the app as a launcher would and writes a PNG of the splash and of the home window. It
 * runs a StandInServer on a free port as the HTTP proxy, grants every permission the manifest
 * requests, and starts the activity named by the launch intent. It then sets up the splash that
 * this activity starts for a result, feeds the splash's result back after two seconds of looper
 * time, and draws the home window two seconds later. Native graphics mode makes the drawing
 * produce real pixels. The server is stopped in finally, so a failure anywhere in between still
 * releases its port.
 */
package com.nordetix.bestfont;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as the phone does, under Robolectric: the stand-in server behind the proxy
 * setting, the manifest's permissions granted as an install grants them for the target SDK, the
 * real Application and the launcher activity, with the main looper running; then writes a PNG of
 * the window to target/home.png. Run it with the command the README gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ProgramStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which getPort() then reports.
        StandInServer server = StandInServer.start(0);
        // The JDK's HttpURLConnection honours these properties, so plain-HTTP requests made
        // through it go to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class is loaded by the name in the launch intent, so whatever the
            // manifest declares is what runs.
            Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            Intent splashIntent = shadowOf(home).getNextStartedActivityForResult().intent;
            Activity splash = Robolectric.buildActivity(Class.forName(splashIntent.getComponent().getClassName()).asSubclass(Activity.class), splashIntent)
                    .setup().get();
            // Captured before the looper advances, while the splash is still on screen.
            writePng(splash, "splash.png");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Passes the splash's result data as well as its code, as the system would.
            shadowOf(home).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            writePng(home, "home.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Draws the decor view into a bitmap of its laid-out size; the window must already be laid
     * out, since createBitmap rejects a zero width or height. The target directory must exist or
     * FileOutputStream throws. The quality argument is ignored for PNG.
     */
    private static void writePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window written to " + file.getAbsolutePath());
    }
}
