/*
 * Logs the load, click and error events of one SmartBannerLayout's Facebook banner. On an error it
 * asks that layout to switch to its AdMob banner.
 */
package com.nordetix.ad.widget;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.nordetix.ad.util.AdLogger;

/**
 * Listens to a SmartBannerLayout's Facebook banner and falls back to AdMob when it fails.
 */
class BannerAdListener implements AdListener {
    private final SmartBannerLayout layout;

    BannerAdListener(SmartBannerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AdLogger.log("facebook banner failed: " + adError.getErrorMessage());
        // Every Facebook error, whatever its message, hands the slot to AdMob, and this listener
        // makes no further Facebook attempt.
        layout.switchToAdmob();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdLogger.log("facebook banner loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        AdLogger.log("facebook banner clicked");
    }
}
