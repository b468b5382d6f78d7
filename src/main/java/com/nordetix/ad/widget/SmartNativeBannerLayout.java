/*
 * A FrameLayout that holds a list of Facebook native ads, an AdMob view and a listener, with fade
 * animations intended for switching between ads. init decides from the screen size whether the
 * layout is shown at all; only when it is shown does it load the ad key, the animations and the
 * image-loading options. pause, resume and destroy manage message 0 on the refresh handler and
 * forward each lifecycle event to the listener. destroy releases every native ad and nulls the
 * list, so it must be the last call.
 */
package com.nordetix.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.ad.R;
import com.nordetix.core.util.AdConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Native广告增加切换
 * 
 * 
 */
public class SmartNativeBannerLayout extends FrameLayout {
	// 广告列表
	private List<NativeAd> nativeAds = new ArrayList<NativeAd>();
	// 广告下标
	private int adIndex = -1;
	// 广告刷新时间间隔
	private long refreshInterval = 15 * 1000;
	// adsize
	private int adSize = 1;
	// 动画时长
	private long animDuration = 500;
	//  Facebook native banner广告的ID
	private String nativeBannerKey;
	//  Context
	private Context context;
	// 图片加载工具
	private ImageLoader imageLoader;
	// 图片显示参数
	private DisplayImageOptions displayOptions;
	// 广告刷新Handler
	private Handler handler;
	//  Admob banner
	private AdView adView;
	// 广告切换动画
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	// 广告是否刷新
	private boolean refreshing;
	// 布局是否隐藏
	private boolean hidden;
	// 广告是否被销毁
	private boolean destroyed;
	// 广告活动监听器
	private NativeBannerListener listener;
	
	public SmartNativeBannerLayout(Context context) {
		super(context);
		init(context, null);
	}
	
	
	public SmartNativeBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * The display size string is split on '*', and its second part is compared with 320. For
	 * example, "480*320" gives 320, which is at most 320, so the layout is hidden with zero
	 * height. init then returns early and leaves context, the animations and imageLoader null.
	 */
	private void init(Context context, AttributeSet attrs) {
		// 计算屏幕尺寸,如果第二项小于等于320，就不显示广告
		String displayStr = AdConfigUtils.getDisplaySize(context);
		String[] split = displayStr.split("\\*");
		String width = split[1];
		if (!TextUtils.isEmpty(width) && Integer.parseInt(width) <= 320) {
			hidden = true;
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			return;
		}
		
		this.context = context;
		nativeBannerKey = AdConfigUtils.getAdKey(this.context,
				this.context.getString(R.string.facebook_key_native_banner));
		
		fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.com_nordetix_ad_sdk_banner_ad_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.com_nordetix_ad_sdk_banner_ad_out);
		applyAnimDuration();
		
		imageLoader = ImageLoader.getInstance();
		// Failed, empty or still-loading icon URLs all show the same bundled banner icon.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_nordetix_ad_sdk_native_banner_icon) // 下载中
				.showImageForEmptyUri(R.drawable.com_nordetix_ad_sdk_native_banner_icon) // url为空时显示的图片
				.showImageOnFail(R.drawable.com_nordetix_ad_sdk_native_banner_icon) // 下载失败时
				.cacheInMemory(true)
				.considerExifParams(true)
				.build();
	}
	
	/**
	 * 应用动画时长
	 */
	private void applyAnimDuration() {
		// Fade-in runs 10 ms shorter than fade-out, so the default 500 gives 490 and 500 ms.
		fadeInAnimation.setDuration(animDuration - 10);
		fadeOutAnimation.setDuration(animDuration);
	}
	
	/**
	 * 设置广告刷新时间间隔
	 * 
	 * @param time
	 */
	public void setRefreshTime(long time) {
		// Value in milliseconds, used as the delay for message 0 when resume posts it.
		this.refreshInterval = time;
	}
	
	/**
	 * 设置动画时长
	 * 
	 * @param duration
	 */
	public void setAnimDuration(long duration) {
		// Applied only when init created the animations, that is when the layout was not hidden.
		this.animDuration = duration;
		if (null != fadeInAnimation) applyAnimDuration();
	}
	
	/**
	 * 设置广告视图大小
	 * 
	 * @param size
	 */
	public void setAdSize(int size) {
		this.adSize = size;
	}
	
	/**
	 * 页面pause
	 */
	public void pause() {
		// Removing message 0 stops refreshes while paused. resume posts it again after a full
		// interval, not after the time that was left.
		if (refreshing) {
			handler.removeMessages(0);
		}
		if (null != listener) {
			listener.onPause();
		}
	}
	
	/**
	 * 页面resume
	 */
	public void resume() {
		if (refreshing) {
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, refreshInterval);
		}
		if (null != listener) {
			listener.onResume();
		}
	}
	
	/**
	 * 销毁
	 */
	public void destroy() {
		// The flag is set before anything is released.
		destroyed = true;
		releaseAds();
		if (null != adView) adView.destroy();
		if (null != listener) {
			listener.onDestroy();
		}
	}
	
	/**
	 * The handler is nulled after its messages are removed. Each native ad is destroyed before the
	 * list is cleared and set to null, and an empty list is left as it is.
	 */
	private void releaseAds() {
		if (null != handler) {
			handler.removeMessages(0);
			handler = null;
		}
		if (null != nativeAds && nativeAds.size() > 0) {
			for (int ix = 0; ix < nativeAds.size(); ix++) {
				nativeAds.get(ix).destroy();
			}
			nativeAds.clear();
			nativeAds = null;
		}
	}
}
