/*
 * Runs the update check against a StandInServer that is bound to port 80 once for the whole class
 * and stopped after the last test. Each test picks its case by changing the installed versionCode
 * or the manifest metadata through the shadow package manager, then calls check(), which records
 * which listener callback fired and returns the latest AlertDialog. The postponement test rewrites
 * UpdateInfoKeeper's stored delay and last-reminder times to move the clock without waiting. The
 * server is shared, so its start must come before any test and its stop after all of them.
 */
package com.nordetix.apps.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nordetix.apps.R;
import com.nordetix.layoutlib.TemplateLibraryTestBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check. Its Apache client goes to moreapp.example:80, which the test JVM's hosts file
 * (jdk.net.hosts.file, set in pom.xml) points at this machine, where the stand-in server listens.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTaskTest extends TemplateLibraryTestBase {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, used to step the stored reminder
     * times back by whole days.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static StandInServer configServer;
    /**
     * Name of the last recording callback that ran, or null; check() clears it first so an outcome
     * left by an earlier call cannot end its wait early.
     */
    private String outcome;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // If this bind fails, JUnit runs none of the tests in the class.
        configServer = StandInServer.start(80);
    }

    @AfterClass
    public static void stopConfigServer() {
        configServer.stop();
    }

    @Test
    public void aNewerVersionShowsTheDialogAndUpdateOpensTheStore() throws Exception {
        // setup() takes the activity through create, start and resume so it can host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = check(activity, UpdateCheckMode.AUTO);
        assertEquals("onHasUpdate", outcome);
        assertEquals("Faster saving and new fonts", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect is posted, so the main looper is drained before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The store link must carry this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // With versionCode raised to 2, a hand-started check reports no update and shows no
        // dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertNull(check(Robolectric.buildActivity(Activity.class).setup().get(), UpdateCheckMode.HAND));
        assertEquals("onNoUpdate", outcome);
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndComesBackUntilInstalled() throws Exception {
        // This metadata value makes the dialog behave as forced, as the assertions below show: no
        // negative button, and Back closes the activity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("rc_ad_id", 10002);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = check(activity, UpdateCheckMode.AUTO);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Back on a forced dialog finishes the activity rather than only dismissing the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // Only the constructor runs here, with no execute(), yet a new dialog is shown on a fresh
        // activity.
        new CheckUpdateTask(Robolectric.buildActivity(Activity.class).setup().get(), UpdateCheckMode.AUTO);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Nor with a layout of its own, whose later button is there.
        LinearLayout must = new LinearLayout(app);
        // The custom layout must hold both buttons under the ids the task looks up.
        Button later = new Button(app);
        later.setId(R.id.button_rc_update_nexttime);
        must.addView(later);
        Button now = new Button(app);
        now.setId(R.id.button_rc_update_rightnow);
        must.addView(now);
        new CheckUpdateTask(Robolectric.buildActivity(Activity.class).setup().get(), UpdateCheckMode.AUTO, null, must);
        // Pressing the layout's later button leaves the forced dialog showing.
        later.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once the installed versionCode reaches 3, the next task removes the cached update info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        new CheckUpdateTask(Robolectric.buildActivity(Activity.class).setup().get(), UpdateCheckMode.AUTO);
        assertNull(UpdateInfoKeeper.getCacheUpdateInfo(app));
    }

    @Test
    public void laterPostponesTheAutomaticReminderForThreeDays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = check(activity, UpdateCheckMode.AUTO);
        // Later dismisses the dialog and stores a postponement time.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        long postponed = UpdateInfoKeeper.getUpdateDelayTime(app, 2);
        // The stored time is within one day of now, so it was taken during this test.
        assertTrue(System.currentTimeMillis() - postponed < DAY);
        // Two days on, with the last reminder two days old too: still postponed.
        UpdateInfoKeeper.setUpdateDelay(app, 2, postponed - 2 * DAY);
        UpdateInfoKeeper.setLastAttentionTime(app, postponed - 2 * DAY);
        // Two days elapsed is inside the three-day window, so no dialog is shown and check()
        // returns the same latest dialog as before.
        assertSame(dialog, check(activity, UpdateCheckMode.AUTO));

        // A hand-started check ignores the postponement and shows a new dialog.
        AlertDialog asked = check(activity, UpdateCheckMode.HAND);
        assertNotSame(dialog, asked);

        UpdateInfoKeeper.setUpdateDelay(app, 2, postponed - 4 * DAY);
        UpdateInfoKeeper.setLastAttentionTime(app, postponed - 4 * DAY);
        // Four days elapsed is past the three-day window, so the automatic check shows a dialog
        // again.
        assertNotSame(asked, check(activity, UpdateCheckMode.AUTO));
    }

    /** Runs a check as its callers start it, waits for its outcome and gives the latest dialog. */
    private AlertDialog check(Activity activity, UpdateCheckMode mode) throws Exception {
        // Cleared so that the wait below can end only on this call's callback.
        outcome = null;
        new CheckUpdateTask(activity, new OnCheckUpdateStateListener() {
            @Override
            public void onCheckStart() {
            }

            @Override
            public void onError() {
                outcome = "onError";
            }

            @Override
            public void onHasUpdate(ApplicationUpdate update) {
                outcome = "onHasUpdate";
            }

            @Override
            public void onNoUpdate() {
                outcome = "onNoUpdate";
            }
        }, mode).execute();
        // onCheckStart leaves outcome null, so only onError, onHasUpdate or onNoUpdate ends the
        // wait.
        waitFor(() -> outcome != null);
        // If this check showed no dialog, the latest one from an earlier call is returned; the
        // postponement test relies on that with assertSame.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
