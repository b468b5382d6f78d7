/*
 * Starts the home activity from the launch intent and follows what it does: the activities it
 * starts, the dialogs it shows and the lines it logs. Before each test, setUp resets
 * RcPriceFloor's static fields and clears ShadowLog, so logged() sees only the current test's
 * messages. launch() also asserts that the launch intent names BestFontMainActivity before setting
 * it up. The splash is started for a result, and the home screen's reaction to that result is
 * checked through its log line.
 */
package com.nordetix.bestfont;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.finnalwin.bestfont.R;
import com.nordetix.adnew.newAd.RcPriceFloor;
import com.nordetix.adnew.widget.RCExitAdDialogNew;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, started from the launcher as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the log keeps messages from earlier tests out of logged().
        ShadowLog.clear();
        // The price-floor ads are static, as they outlive an activity in the app; a load that an
        // earlier test left waiting on the main looper never completes, so each test starts anew.
        for (java.lang.reflect.Field field : RcPriceFloor.class.getDeclaredFields()) {
            // Only static, non-final fields are reset; Field.set refuses static final fields even
            // after setAccessible.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                // long, int and boolean fields get their zero value because setting a primitive
                // field to null throws; every reference field becomes null.
                field.set(null, field.getType() == long.class ? (Object) 0L : field.getType() == int.class ? (Object) 0
                        : field.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    private BestFontMainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher must resolve to the home activity itself, not to the splash.
        assertEquals(BestFontMainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(BestFontMainActivity.class, launch).setup().get();
    }

    /**
     * True if any captured log message, under any tag, contains the text; entries with a null
     * message are skipped.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSplashShowsFirstAndItsReturnAsksForTheHomeInterstitial() {
        BestFontMainActivity home = launch();
        // The home screen starts the splash for a result, which is why this reads the for-result
        // queue.
        Intent splashIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertFalse(splash.isFinishing());
        // Two seconds of main-looper time is enough for the splash to finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        // No interstitial is asked for until the splash's result arrives.
        assertFalse(logged("interstitial is ready to show"));
        // Hands the splash's result code back to the home screen, with no data intent.
        shadowOf(home).receiveResult(splashIntent, shadowOf(splash).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("interstitial is ready to show"));
    }

    @Test
    public void aRecreatedHomeDoesNotStartTheSplashAgain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<BestFontMainActivity> home = Robolectric.buildActivity(BestFontMainActivity.class, launch).setup();
        // Reading the entry also removes it, so the check after recreate sees only starts made by
        // the new instance.
        assertNotNull(shadowOf(home.get()).getNextStartedActivityForResult());
        // recreate() builds a new instance as a configuration change would; it must not start the
        // splash a second time.
        home.recreate();
        assertNull(shadowOf(home.get()).getNextStartedActivityForResult());
    }

    @Test
    public void eachButtonOpensItsFeaturesCategoryList() {
        BestFontMainActivity home = launch();
        // Parallel arrays: the button at index i must select the category class whose name ends
        // with the entry at the same index.
        int[] buttons = {R.id.btn_pip, R.id.btn_font1, R.id.btn_font2, R.id.btn_mirror, R.id.btn_dp1, R.id.btn_dp3};
        String[] categories = {"PIPCategoryImpl", "Font1CategoryIm", "Font2CategoryIm", "CategoryConfig",
                "Dp1CategoryImpl", "Dp3CategoryImpl"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each started intent is taken off the queue, so the next pass reads its own.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(CategoryActivityLayoutLib.class.getName(), next.getComponent().getClassName());
            // The click selects a category implementation in the layout library's manager, which
            // the category screen then lists.
            assertTrue(LAYOUT.getLayoutManager(app).getCategoryClassName().endsWith("." + categories[i]));
            CategoryActivityLayoutLib list = Robolectric.buildActivity(CategoryActivityLayoutLib.class, next).setup().get();
            // The category screen opened from that intent must list at least one item.
            assertTrue(((ListView) list.findViewById(com.nordetix.layoutlib.R.id.lv_pip_list)).getAdapter().getCount() > 0);
        }
    }

    @Test
    public void theHomeIconOpensTheDrawer() {
        BestFontMainActivity home = launch();
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar_main);
        // Clicks every ImageButton in the toolbar; the navigation icon is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides in frame by frame, as the window is drawn.
        android.view.View window = home.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Thirty frames of 50 ms give 1.5 s of looper time, and each frame draws the window so the
        // drawer's slide advances.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.sliding_main)).isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void backShowsTheExitDialogWhenReadyAndItsExitClosesTheApp() {
        BestFontMainActivity home = launch();
        // Draining the looper first lets the exit dialog become ready before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        // The cast fails if the latest dialog is of some other type.
        RCExitAdDialogNew dialog = (RCExitAdDialogNew) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Showing the dialog does not yet close the home screen; only its exit button does.
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.btn_exit_ad_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesTheAppWhenTheExitDialogIsNotReady() {
        // Only create() runs, so the exit dialog is not ready and Back must finish the activity
        // straight away.
        BestFontMainActivity home = Robolectric.buildActivity(BestFontMainActivity.class).create().get();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
