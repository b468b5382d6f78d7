package com.nordetix.ad.widget;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;

import com.facebook.ads.AdError;
import com.nordetix.ad.AdLoadingActivity;
import com.nordetix.ad.AdmobLayout;
import com.nordetix.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad widgets and the ad wait page on the ad SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdWidgetsTest {

    @Test
    public void theWaitPageIgnoresBackAndClosesWhenLeft() {
        ActivityController<AdLoadingActivity> controller = Robolectric.buildActivity(AdLoadingActivity.class).setup();
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theWidgetsRunAndTheBannerFallsBackToAdmobWhenFacebookFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.backup, "1").build();
        SmartBannerLayout banner = new SmartBannerLayout(activity, attrs);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        shadowOf(Looper.getMainLooper()).idle();
        new BannerAdListener(banner).onError(null, new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        banner.onPause();
        banner.onResume();
        banner.onDestroy();

        SmartNativeBannerLayout nativeBanner = new SmartNativeBannerLayout(activity);
        nativeBanner.setAnimDuration(300);
        nativeBanner.pause();
        nativeBanner.resume();
        nativeBanner.destroy();

        AdmobLayout admob = new AdmobLayout(activity);
        assertNotNull(admob.getAdView());
        assertSame(admob.getAdView(), admob.getChildAt(0));
    }
}
