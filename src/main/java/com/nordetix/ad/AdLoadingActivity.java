/*
 * Full-screen waiting page shown while an ad loads; it ignores the back key and closes itself as
 * soon as it is paused.
 */
package com.nordetix.ad;

import android.app.Activity;
import android.os.Bundle;

import com.nordetix.ad.util.AdLogger;

/**
 * 全屏广告等待页
 * 
 * 
 */
public class AdLoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.com_nordetix_ad_sdk_acitivy_adloading);
	}
	
	@Override
	public void onBackPressed() {
		// 返回键禁用
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AdLogger.log("等待页onStop");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AdLogger.log("等待页onPause");
		// Finishing on pause means the page never stays in the back stack once anything covers it.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdLogger.log("等待页onDestroy");
	}
}
