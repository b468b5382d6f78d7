/*
 * An ImageView that is visible only while RCAppsKeeper reports new apps, and is GONE otherwise.
 * Visibility is recomputed at construction, when the window regains focus, when a loading callback
 * reports, and when either of two keys changes in RCAppsKeeper's SharedPreferences. The preference
 * listener is registered in init and again on attach, and unregistered on detach.
 */
package com.nordetix.apps.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.apps.MoreAppsLoadingCallbacks;
import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.bean.AppInfo;

import java.util.List;

public class MoreAppButton extends ImageView implements
        SharedPreferences.OnSharedPreferenceChangeListener, MoreAppsLoadingCallbacks {
	private SharedPreferences mPref;
	
	public MoreAppButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MoreAppButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MoreAppButton(Context context) {
		super(context);
		init();
	}

    /**
     * Visibility is set before the listener exists. mPref must be assigned here because
     * onAttachedToWindow and onDetachedFromWindow dereference it.
     */
    private void init() {
		setViewVisibility(RCAppsKeeper.hasNewApps(getContext()));
		mPref = RCAppsKeeper.getPreference(getContext());
		mPref.registerOnSharedPreferenceChangeListener(this);
	}

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mPref.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			setViewVisibility(RCAppsKeeper.hasNewApps(getContext()));
		} 
	}

	@Override
	public void onLoaded(List<? extends AppInfo> infos, boolean hasNewApps,
			String customJson) {
		setViewVisibility(hasNewApps);
	}
	
	/**
	 * setVisibility is called only when the value differs. For example, a view that is already
	 * GONE, given false, is left untouched.
	 */
	private void setViewVisibility(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		if (getVisibility() != visibility) {
			setVisibility(visibility);
		}
	}
	
	/**
	 * A failed load keeps whatever visibility was last set.
	 */
	@Override
	public void onFailed() {
	}

    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mPref.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Changes to any other key, or a null key, are ignored.
		if ("showed_max_id".equals(key) || "is_app_count_change".equals(key)) {
			setViewVisibility(RCAppsKeeper.hasNewApps(getContext()));
		}
	}
}
