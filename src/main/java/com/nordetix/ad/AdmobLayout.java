/*
 * Builds a horizontal-layout container that, from any of its three constructors, creates an AdMob
 * smart banner, adds it as a child and requests an ad at once. getAdView hands that view to
 * callers, for example to pause, resume or destroy it with the host screen.
 */
package com.nordetix.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobLayout extends LinearLayout {

	public AdmobLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAd(context);
	}

	public AdmobLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAd(context);
	}

	public AdmobLayout(Context context) {
		super(context);
		initAd(context);
	}
	
	private AdView adView;
	
	
	private void initAd(Context context){
        // The cast means the layout must be created with an Activity context; inflating it with
        // any other Context throws ClassCastException.
        adView = new AdView((Activity) context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
	}
	
	public AdView getAdView(){
		return adView;
	}

}
