/*
 * Sets up the library and holds its process-wide state: the application Context and one
 * LayoutManager. initialize first points ZIP_CACHE_DIR at the app's Downloads folder when it is
 * available. It then creates the image-load, afinal and temp directories and configures the global
 * ImageLoader singleton, and only after that stores the application context. The LayoutManager is
 * either built from a LayoutConfig by init or created lazily on the first getLayoutManager call.
 * init must therefore run before that first call for its config to be used.
 */
package com.nordetix.layoutlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordetix.layoutlib.exception.ConfigNullException;
import com.nordetix.layoutlib.manager.LayoutConfig;
import com.nordetix.layoutlib.manager.LayoutManager;

import java.io.File;
import java.io.IOException;

/**
 * LayoutLib基础类，initialize()方法需要放在Application类的onCreate()方法中。
 */

public class LAYOUT {

	public final static String TITLENAME = "TITLENAME";
	public final static String TITLECOLOR = "TITLECOLOR";

	/**
	 * One instance serves every caller. It stays null until init or the first getLayoutManager
	 * call.
	 */
	private static LayoutManager layoutManager;
	private static Context applicationContext; // 上下文环境,使用application生命周期的context

	/**
	 * 应用的广播动作
	 */
	public static final class ACTION {
		public static final String PHOTO_REFLESH_ACTION = "photo_reflesh_action";
		public static final String DOWNLOAD_REFLESH_ACTION = "download_reflesh_action";
	}

	/**
	 * LayoutLib初始化入口
	 * 
	 * @param context
	 */
	public static void initialize(Context context) {
		initImageLoad(context);
		// Stored only after the image loader is set up, so getApplicationContext returns null
		// until this line has run.
		LAYOUT.applicationContext = context.getApplicationContext();
	}

	/**
	 * 获取全局应用上下文
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void initSaveDir(Context appcontext) {
		Context mcontext = appcontext.getApplicationContext();
		// getExternalFilesDir can return null when external storage is unavailable. In that case,
		// or when the directory does not exist, ZIP_CACHE_DIR keeps its BASE_PATH-based default.
		File externalcachefile = mcontext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (externalcachefile != null) {
			if (externalcachefile.exists()) {
				ConstantLayoutLib.ZIP_CACHE_DIR = externalcachefile.toString();
			}
		}
	}

	private static void initImageLoad(Context mcontext) {
		// 加载资源不放在手机的私有目录，可以在用户卸载程序仍然保存这些文件
		initSaveDir(mcontext);
		// The image-load, afinal and temp directories are created up front, before the disk cache
		// is built on cacheDir.
		File cacheDir = new File(ConstantLayoutLib.TEMP_IMAGELOAD_PATH);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// 保存AFinal数据库和索引
		File afinalFile = new File(ConstantLayoutLib.AFINAL_CACHE_DIR);
		if (!afinalFile.exists()) {
			afinalFile.mkdirs();
		}

		File cacheDircache = new File(ConstantLayoutLib.TEMP_PATH);
		if (!cacheDircache.exists()) {
			cacheDircache.mkdirs();
		}

		// Images default to disk and memory caching, RGB_565 decoding (2 bytes per pixel) and
		// EXACTLY scaling.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

		// The memory cache gets 10% of the maximum heap. The disk cache built by createDiskCache
		// carries its own limits of 209,715,200 bytes (200 × 1024 × 1024) and 3000 files, the same
		// values also given to diskCacheSize and diskCacheFileCount.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mcontext)
				.memoryCache(new LruMemoryCache(getMemCacheSizePercent(0.1f)))
				.memoryCacheExtraOptions(640, 640)
				.diskCache(createDiskCache(cacheDir))
				.diskCacheFileCount(3000).diskCacheSize(200 * 1024 * 1024).diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).threadPoolSize(3)
				.threadPriority(4).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	private static DiskCache createDiskCache(File cacheDir) {
		try {
			// A null reserve directory means the cache has no fallback location. If construction
			// throws IOException, null is returned and passed on to the builder.
			return new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 200 * 1024 * 1024, 3000);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 内存模块大小
	 */
	public static int getMemCacheSizePercent(float percent) {
		// Accepts 0.01 to 0.8 inclusive; any other value throws. The result is a byte count taken
		// from the JVM's maximum heap and rounded; for example, a 104,857,600-byte heap with 0.1
		// gives 10,485,760.
		if (percent < 0.01f || percent > 0.8f) {
			throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
					+ "between 0.01 and 0.8 (inclusive)");
		}
		return Math.round(percent * Runtime.getRuntime().maxMemory());
	}

	/**
	 * 通知相册刷新
	 */
	public static void refleshPhoto(Context mcontext) {
		Intent intent = new Intent(ACTION.PHOTO_REFLESH_ACTION);
		// Sent through the application context of whatever Context is passed in.
		mcontext.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Replaces any existing LayoutManager, including one created lazily by getLayoutManager. A
	 * null config throws ConfigNullException.
	 */
	public static void init(Context context, LayoutConfig layoutConfig) {
		if (layoutConfig == null)
			throw new ConfigNullException("LayoutConfig is null");

		if(layoutConfig!=null){
			layoutManager = new LayoutManager(context,layoutConfig);
		}
	}
	
	/**
	 * Creates a LayoutManager from the given context only when neither init nor an earlier call
	 * has set one. Later calls ignore the context and return the same instance.
	 */
	public static LayoutManager getLayoutManager(Context context){
		if(layoutManager == null){
			layoutManager = new LayoutManager(context);
		}
		return layoutManager;
	}	
}
