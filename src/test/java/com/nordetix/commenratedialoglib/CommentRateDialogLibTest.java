/*
 * Tests the rate dialog's two buttons and the start counter that decides when it may appear again.
 * Before each test, one start is recorded through SendPreferenceLib, the counter must allow the
 * dialog, and the dialog is then shown on a resumed activity. Each test presses one button, then
 * records another start to see whether the dialog would be allowed again.
 */
package com.nordetix.commenratedialoglib;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentRateDialogLibTest {
    private Activity activity;
    private CommentRateDialogLib dialog;

    /** The first download preview: the counter allows the dialog, which then shows. */
    @Before
    public void showDialog() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendPreferenceLib.addStartTime(activity);
        assertTrue(SendPreferenceLib.isCoundShowDialog(activity));
        // The second argument is true and the third is the title text shown.
        dialog = new CommentRateDialogLib(activity, true, "Love BestFont?");
        dialog.show();
    }

    @Test
    public void rateOpensStorePageAndStopsTheDialog() {
        dialog.findViewById(R.id.btn_comment_rate).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The store link names a fixed package rather than the test app's own.
        assertEquals("market://details?id=com.finnalwin.bestfont", intent.getDataString());
        assertFalse(dialog.isShowing());
        SendPreferenceLib.addStartTime(activity);
        // After Rate, another recorded start still does not allow the dialog.
        assertFalse(SendPreferenceLib.isCoundShowDialog(activity));
    }

    @Test
    public void laterBringsTheDialogBackOnTheNextPreview() {
        dialog.findViewById(R.id.btn_comment_later).performClick();
        assertFalse(dialog.isShowing());
        // After Later, the dialog is not allowed right away, but it is allowed again after the
        // next recorded start.
        assertFalse(SendPreferenceLib.isCoundShowDialog(activity));
        SendPreferenceLib.addStartTime(activity);
        assertTrue(SendPreferenceLib.isCoundShowDialog(activity));
    }
}
