/*
 * Stores update state in the private SharedPreferences file appupdate through static helpers, each
 * of which writes with commit and so blocks until the data is saved. The file holds a cached
 * forced update (version code, name, description), one postponement (its version and time), the
 * last reminder time and the last server version seen. CheckUpdateTask reads and writes these to
 * decide whether to show its update dialog.
 */
package com.nordetix.apps.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 更新信息缓存类.
 */
public class UpdateInfoKeeper {
    /** 升级信息缓存. */
    private static final String PREF_UPDATE = "appupdate";
    /** 推迟更新版本号. */
    private static final String KEY_DELAY_UPDATE_VERSION = "delayversion";
    /** 服务器版本号. */
    private static final String KEY_SERVICE_VERSION = "serviceversion";
    /** 推迟更新的时间点. */
    private static final String KEY_DELAY_UPDATE_TIME = "delaytime";
    /** 上次提醒用户的时间. */
    private static final String KEY_LAST_ATTENTION_TIME = "lastattentiontime";
    /** 版本号. */
    private static final String KEY_VERSION_CODE = "versioncode";
    /** 版本名称. */
    private static final String KEY_VERSION_NAME = "versionname";
    /** 升级描述. */
    private static final String KEY_DESC = "desc";

    /**
     * 缓存升级信息.
     * 
     * @param context 上下文{@link Context}
     * @param info 待缓存的升级信息{@link ApplicationUpdate}
     */
    public static void saveUpdateInfo(Context context, ApplicationUpdate info) {
        // Saves the version code that getCacheUpdateInfo checks for; a null name or description
        // leaves its key absent, and it reads back as null.
        context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE).edit()
                .putString(KEY_DESC, info.getVersionDesc())
                .putInt(KEY_VERSION_CODE, info.getNewVersionCode())
                .putString(KEY_VERSION_NAME, info.getNewVersionName()).commit();
    }

    /**
     * 清除升级信息.
     * 
     * @param context 上下文{@link Context}
     */
    public static void clearUpdateInfo(Context context) {
        // Removes only the cached update; the postponement, reminder time and server version stay.
        context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE).edit()
                .remove(KEY_DESC).remove(KEY_VERSION_CODE).remove(KEY_VERSION_NAME).commit();
    }

    /**
     * 获取缓存的升级信息.
     * 
     * @param context 上下文{@link Context}
     * @return null, 没有升级信息 {@link ApplicationUpdate}，有可用的升级信息
     */
    public static ApplicationUpdate getCacheUpdateInfo(Context context) {
        ApplicationUpdate updateInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE);
        // -1 means nothing is cached. Any stored code rebuilds an RCAppUpdate marked as both an
        // update and forced, since CheckUpdateTask caches only forced updates.
        int versionCode = sharedPreferences.getInt(KEY_VERSION_CODE, -1);
        if (versionCode != -1) {
            String desc = sharedPreferences.getString(KEY_DESC, null);
            String versionName = sharedPreferences.getString(KEY_VERSION_NAME, null);
            updateInfo = new RCAppUpdate();
            updateInfo.setUpdate(true);
            updateInfo.setMust(true);
            updateInfo.setNewVersionCode(versionCode);
            updateInfo.setNewVersionName(versionName);
            updateInfo.setVersionDesc(desc);
        }
        return updateInfo;
    }

    /**
     * 设置推迟更新的时间点.
     * 
     * @param context 上下文{@link Context}
     * @param versionCode 推迟更新的版本号
     * @param time 待推迟更新的时间
     */
    public static void setUpdateDelay(Context context, int versionCode, long time) {
        // Only one postponement is kept, so each call replaces both the version and the time.
        context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE).edit()
                .putInt(KEY_DELAY_UPDATE_VERSION, versionCode).putLong(KEY_DELAY_UPDATE_TIME, time)
                .commit();
    }

    /**
     * 获取推迟更新时间点.
     * 
     * @param context 上下文{@link Context}
     * @param versionCode 版本号
     * @return -1: 没有缓存 其它，推迟更新的时间
     */
    public static long getUpdateDelayTime(Context context, int versionCode) {
        long result = -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_UPDATE,
                Context.MODE_PRIVATE);
        // A stored postponement for a different version is removed and -1 is returned. For
        // example, postponing 13 and then asking about 14 clears it, so the newer release is
        // offered again at once. A matching version returns its time, or -1 if no time was stored.
        if (sharedPreferences.getInt(KEY_DELAY_UPDATE_VERSION, -1) != versionCode) {
            sharedPreferences.edit().remove(KEY_DELAY_UPDATE_TIME).remove(KEY_DELAY_UPDATE_VERSION).commit();
        } else {
            result = sharedPreferences.getLong(KEY_DELAY_UPDATE_TIME, -1);
        }
        return result;
    }

    /**
     * 缓存最后一次提醒时间.
     * 
     * @param context 上下文{@link Context}
     * @param attentionTime 最后一次提醒时间
     */
    public static void setLastAttentionTime(Context context, long attentionTime) {
        context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_ATTENTION_TIME, attentionTime).commit();
    }

    /**
     * 获取最后一次提醒时间.
     * 
     * @param context 上下文{@link Context}
     * @return > 0 上次提醒时间 , 0 第一次提醒或者删除配置文件(内部使用)
     */
    public static long getLastAttentionTime(Context context) {
        // Returns 0 when no reminder has ever been stored.
        return context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE).getLong(
                KEY_LAST_ATTENTION_TIME, 0);
    }
    
    /**
     * 保存当前确认过的服务器版本号
     * @param context 当前承载的activity
     * @param versionCode 版本号
     */
    public static void setServiceVersion(Context context, int versionCode) {
        // CheckUpdateTask writes this for every parsed server reply, newer or not;
        // getServiceVersion reads it back, with a default of 0.
        context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE).edit()
                .putInt(KEY_SERVICE_VERSION, versionCode).commit();
    }

    /**
     * 获取已经提示过的最新版本号.
     * @param context 当前承载的activity
     * @return 已经提示过的最新版本号
     */
    public static int getServiceVersion(Context context) {
        return context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE).getInt(
                KEY_SERVICE_VERSION, 0);
    }
}
