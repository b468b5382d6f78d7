/*
 * Creates an AdMob banner view that uses the smart banner size and the given unit id. The caller
 * still adds it to a layout and loads it.
 */
package com.nordetix.ad.widget;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds AdMob banner views.
 */
public class AdmobViewFactory {

    public static AdView createAdView(Context context, String adUnitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        return adView;
    }
}
