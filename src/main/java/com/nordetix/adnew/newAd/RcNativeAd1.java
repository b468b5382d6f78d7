/*
 * Loads a Facebook native ad for one placement and chooses which of two views shows. On success
 * the Facebook container shows; on an error the AdMob native express view is loaded, and only
 * then. Each step also sends an analytics event through EventUtil.HomeNative. The constructor only
 * stores the views, and nothing loads until loadNativeExpressAd is called.
 */
package com.nordetix.adnew.newAd;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nordetix.adnew.utils.EventUtil;

/**
 * The home screen's native ad: Facebook's native ad in its container, or AdMob's native express
 * view when Facebook has none.
 */
public class RcNativeAd1 {
    private final Activity activity;
    private final String facebookPlacementId;
    private final LinearLayout facebookContainer;
    private final NativeExpressAdView admobView;
    /**
     * Null until loadNativeExpressAd first runs, and a new ad is assigned on each call.
     */
    private NativeAd nativeAd;

    public RcNativeAd1(Activity activity, String facebookPlacementId, String admobUnitId,
                       LinearLayout facebookContainer, NativeExpressAdView admobView) {
        this.activity = activity;
        this.facebookPlacementId = facebookPlacementId;
        this.facebookContainer = facebookContainer;
        this.admobView = admobView;
    }

    public void loadNativeExpressAd() {
        nativeAd = new NativeAd(activity, facebookPlacementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The Facebook container is hidden before the AdMob view is shown, so after a
                // failure only one of the two is visible.
                facebookContainer.setVisibility(View.GONE);
                EventUtil.HomeNative.AdmobNoFloor_request(activity);
                admobView.setVisibility(View.VISIBLE);
                // AdMob is requested only from this error callback, so a successful Facebook load
                // never makes an AdMob request.
                admobView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                EventUtil.HomeNative.FB_impression(activity);
                // Hides the AdMob view in case an earlier failed load had shown it.
                admobView.setVisibility(View.GONE);
                facebookContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventUtil.HomeNative.FB_click(activity);
            }
        });
        // The request event is logged before loadAd, so every attempt is counted, including ones
        // that later fail.
        EventUtil.HomeNative.FB_request(activity);
        nativeAd.loadAd();
    }
}
