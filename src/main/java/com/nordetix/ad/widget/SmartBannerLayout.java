/*
 * Shows a Facebook banner first and can replace it with an AdMob banner through switchToAdmob. The
 * Facebook listener is given this layout, so it can start that swap. Both ad keys are string
 * resources passed through KeyResolver before use. The lifecycle methods pass pause and resume
 * only to the AdMob view, while destroy reaches whichever views still exist.
 */
package com.nordetix.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.nordetix.ad.R;
import com.nordetix.common.util.KeyResolver;

public class SmartBannerLayout extends LinearLayout {

	public SmartBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public SmartBannerLayout(Context context) {
		super(context);
		initViews(context, null);
	}

	private com.facebook.ads.AdView facebookView;
	private com.google.android.gms.ads.AdView admobView;

	/**
	 * Stays 1 when the layout is built in code without attributes, or when the XML omits the
	 * backup attribute.
	 */
	int backupType = 1;

	private void initViews(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);
		facebookView = new com.facebook.ads.AdView(context, KeyResolver.resolveKey(context, context.getString(R.string.facebook_key_banner)),
				AdSize.BANNER_HEIGHT_50);
		facebookView.setAdListener(new BannerAdListener(this));
		addView(facebookView);
		facebookView.loadAd();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray map = context.obtainStyledAttributes(attrs, R.styleable.SmartBanner);
			backupType = map.getInt(R.styleable.SmartBanner_backup, 1);
			map.recycle();
		}
	}

	// Replaces the Facebook banner with an AdMob banner as a fallback.
	final void switchToAdmob() {
		// Running the swap only once keeps a second call from calling destroy on the Facebook view
		// after it has been set to null.
		if (admobView == null) {
			facebookView.destroy();
			// After the swap, onDestroy sees null here and skips the Facebook view, which is
			// already destroyed.
			facebookView = null;
			// Clears the old banner out of the layout before the AdMob view is added, so the two
			// are never shown together.
			removeAllViews();
			String key = KeyResolver.resolveKey(getContext(), getContext().getString(R.string.admob_key_banner));
			admobView = AdmobViewFactory.createAdView(getContext(), key);
			addView(admobView);
			admobView.loadAd(new AdRequest.Builder().build());
		}
	}

	public void onPause() {
		if (admobView != null) {
			admobView.pause();
		}
	}

	/**
	 * Before a swap only facebookView is set, and after it only admobView is, so each null check
	 * covers one of these states.
	 */
	public void onDestroy() {
		if (admobView != null) {
			admobView.destroy();
		}
		if (facebookView != null) {
			facebookView.destroy();
		}
	}

	public void onResume() {
		if (admobView != null) {
			admobView.resume();
		}
	}

}
