/*
 * Application singleton that runs startup work in onCreate: registering with ServerUtilities
 * (failures are only printed), installing DefaultGcmOperation, preloading AsyncTask and
 * configuring the global ImageLoader with memory and disk caches. It also hands out Analytics
 * trackers cached per type, a lazily loaded Raleway typeface, and a list of activities that
 * finishActivities can close together. MultiDex is installed in attachBaseContext, before onCreate
 * runs.
 */
package com.nordetix.fontphoto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.android.gcm.ServerUtilities;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nordetix.fontphoto.config.PathConfig;
import com.nordetix.fontphoto.util.DefaultGcmOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用类
 * 
 * 
 */
public class FontApplication extends Application {

	/**
	 * Assigned in onCreate; getInstance and getAppInstance return null before that point.
	 */
	private static FontApplication instance;

	// Google Analytics
	private HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	private Typeface ralewayTypeface;

	public static FontApplication getInstance(){
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			// Exceptions from registration are printed and swallowed, so the rest of startup still
			// runs.
			ServerUtilities.register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ServerUtilities.setRCGcmOperation(new DefaultGcmOperation());
		
		// 在主线程预先加载AsyncTask类
		try {
			// Loading AsyncTask here makes the main thread the first to initialise the class. On
			// older Android versions, AsyncTask binds its internal handler to the thread that
			// loads it.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		// config ImageLoader.
		File cacheDir = new File(PathConfig.APP_DIR);
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		ImageLoaderConfiguration.createDefault(this);
		Log.e("break", "保存文件的路径为：/BestFont//imageloader/Cache");
		File cacheDirKong = StorageUtils.getOwnCacheDirectory(this, "/BestFont/imageloader/Cache");
		// 2 * 1024 * 1024 = 2,097,152 bytes, used both as the limit of the frequency-based memory
		// cache and as memoryCacheSize.
		int maxMemory = 2 * 1024 * 1024;    //内存占用最大值
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes in cacheDirKong. LIFO
		// ordering loads the most recently requested image first. Downloads use a 5 s connect
		// timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3) // 线程池大小  
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级  
				.denyCacheImageMultipleSizesInMemory() // 禁止缓存多尺寸图片在内存中 
				.memoryCache(new UsingFreqLimitedMemoryCache(maxMemory))   //使用带频次限制的内存缓存
				.memoryCacheSize(maxMemory) // 内存中缓存的大小 
				.discCacheSize(50 * 1024 * 1024) 
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存到磁盘上的文件数目
				.discCache(new TotalSizeLimitedDiscCache(cacheDirKong, 50 * 1024 * 1024))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				//超时和读写超时
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间  
				.writeDebugLogs()
				.build();
		Log.e("path", "imageLoader的缓存路径为：" + cacheDirKong.getPath());
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		
	}

	public static FontApplication getAppInstance(){
		return instance;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Synchronized so each tracker type is created only once and then reused. APP_TRACKER is built
	 * from a property id; any other type is built from the ecommerce_tracker XML resource.
	 */
	public synchronized Tracker getTracker(TrackerType trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			if (trackerId == TrackerType.APP_TRACKER) {
				tracker = analytics.newTracker("UA-XXXXXXXX-X");
			} else {
				tracker = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			trackers.put(trackerId, tracker);
		}
		return trackers.get(trackerId);
	}

	/**
	 * Created from the asset on the first call and returned from the field on later calls.
	 */
	public Typeface getRalewayTypeface() {
		if (ralewayTypeface == null)
			ralewayTypeface = Typeface.createFromAsset(getAssets(), "raleway_thin.ttf");

		return ralewayTypeface;
	}
	
	// 存放多个activity
	private List<Activity> activities = new ArrayList<Activity>();
	/**
	 * 新增activity
	 */
	public synchronized void addActivity(Activity activity){
		if(activities != null){
			activities.add(activity);
		}
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here makes classes in the secondary dex files loadable before
		// onCreate runs.
		MultiDex.install(this);
	}
	/**
	 * 删除activity
	 */
	public synchronized void removeActivity(Activity activity) {
		if(activities != null && activities.size() > 0){
			activities.remove(activity);
		}
	}
	
	/**
	 * 关闭activities
	 */
	public void finishActivities() {
		// Every non-null activity is finished, then the list is cleared, so a second call does
		// nothing until new activities are added.
		if (activities != null) {
			for (int i = 0; i < activities.size(); i++) {
				Activity activity = activities.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
			activities.clear();
		}
	}
}
