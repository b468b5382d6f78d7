/*
 * Shared constants for the library: storage directories under the external storage root, request
 * addresses, config-file name prefixes, handler message codes and design-size values. Most are
 * final. ZIP_CACHE_DIR, PHOTO_SAVE_DIR, GET_WPDATA_URL and the size fields are plain statics, and
 * LAYOUT.initSaveDir may replace ZIP_CACHE_DIR at startup.
 */
package com.nordetix.layoutlib;

import android.os.Environment;

public class ConstantLayoutLib {
	
	private static final String APP_ROOT = "/BestFont/";
	public static final String SP_NAME = "LAYOUTLIB";
	public static final String LOG_DEFAULE_TAG = "LAYOUTLIB";
	public static final boolean LOG_IS_DEBUG = true;

	/**
	 * Evaluated once, when the class is first loaded, so it fixes the external storage path of
	 * that moment. APP_ROOT supplies both the leading and the trailing slash.
	 */
	public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_ROOT;

	public static final String TEMP_PATH = BASE_PATH + "/.cache/";
	public static final String TEMP_IMAGELOAD_PATH = BASE_PATH + "/.imageload/";
	public static final String BACKUP_IMAGE_CACHE_DIR = BASE_PATH + ".imagecache";
	public static final String AFINAL_CACHE_DIR = BASE_PATH + ".afinal";
	/**
	 * Not final: LAYOUT.initSaveDir overwrites it with the app's external Downloads directory when
	 * that directory exists.
	 */
	public static String ZIP_CACHE_DIR = BASE_PATH + ".zipsave";
	public static String PHOTO_SAVE_DIR = BASE_PATH + "pisc_gallary";
	private static final String RCLW_BASE_URL = "http://livewp.example/StickerWeb/";
	
	public static String GET_WPDATA_URL = RCLW_BASE_URL + "3d/wallpaper.do";
	// 获取背景图
	public static final String GET_BG_URL = RCLW_BASE_URL + "3d/resource.do";

	public static final String RESOURCESTART = "com_nordetix_resource_config_";// config文件开头
	public static final String CONFIGSTART = "com_nordetix_wallpaper_config_";// 风格包config文件名字
	public static final String CONFIGDRAWDATA = "com_nordetix_drawdata";
	
	public static final String KEY_DATA_AD_ID = "rcad_id";// 服务器配置的广告id
	public static final int SEND_UNZIP_WALLPAPER_SUCC = 4369;//每一个风格包解压成功
	public static final int SEND_UNZIP_WALLPAPER_FAILED = 0x1112;//每一个风格包解压失败
	public static final int SEND_UNZIP_WALLPAPER_FINAL = 0x1113;//所有风格包sp文件删除完成
	
    public static final int UISIZE = 1080; //设计稿的宽度
    public static int LOWSIZE = 800;
    public static int MEDIUMSIZE = 1080;
    public static int HIGHSIZE = 1440;
    public static int SPAWIDTH = 1080;
}
