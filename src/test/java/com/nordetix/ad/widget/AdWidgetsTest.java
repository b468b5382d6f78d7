/*
 * Exercises two ad widgets. AdLoadingActivity ignores back but finishes when paused.
 * SmartBannerLayout starts with a Facebook AdView, and the first error reported to
 * BannerAdListener replaces it with one AdMob AdView.
 */
package com.nordetix.ad.widget;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.AdError;
import com.nordetix.ad.AdLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The banner widget and the ad wait page on the ad SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdWidgetsTest {

    @Test
    public void theWaitPageIgnoresBackAndClosesWhenLeft() {
        ActivityController<AdLoadingActivity> controller = Robolectric.buildActivity(AdLoadingActivity.class).setup();
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        // Pausing alone is enough for the page to finish; no later lifecycle step is needed.
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theBannerSwitchesToAdmobOnceWhenTheFacebookBannerFails() {
        SmartBannerLayout banner = new SmartBannerLayout(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        BannerAdListener listener = new BannerAdListener(banner);
        // The listener is built on the banner, so its error callback swaps the banner's child
        // view.
        listener.onError(null, new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
        View admob = banner.getChildAt(0);
        assertTrue(admob instanceof com.google.android.gms.ads.AdView);

        // A second error leaves the same AdMob view as the only child, so the switch happens just
        // once.
        listener.onError(null, new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
        assertEquals(1, banner.getChildCount());
        assertSame(admob, banner.getChildAt(0));
    }
}
