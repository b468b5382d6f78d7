/*
 * Prepares the library's working folders and save locations. `initialize` creates the cache and
 * temp folders whose paths are fixed in `Constant`. The `initSaveDir` and `initPhotoSaveDir`
 * overloads write into static `Constant` fields, so the last call wins for all code that reads
 * them afterwards.
 */
package com.nordetix.photopiplib;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PIP {
    /**
     * 初始化参数
     */
    public static void initialize(Context context){
        // Creates the folders before any code tries to write files into them.
        initImageLoad();
    }
    /**
     * 初始化参数 保存到sd的路径
     */

    public static void initSaveDir(Context context){
        // Uses the app-specific downloads folder on external storage. `getExternalFilesDir`
        // returns null when that storage is not available, and the `toString` call would then
        // throw.
        Constant.ZIP_CACHE_DIR = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
    }

    public static void initSaveDir(String path){
        // A null path is stored as is. `EditActivity` passes intent extras straight into this
        // method.
        Constant.ZIP_CACHE_DIR = path;
    }

    public static void initPhotoSaveDir(String path){
        Constant.PHOTO_SAVE_DIR = path;
    }


    /*****************
     * 私有方法
     ************************************************/

    private static void initImageLoad() {
        // cache目录
        File cacheDir = new File(Constant.TEMP_IMAGELOAD_PATH);
        // `mkdirs` also creates any missing parent folders, and an existing folder is left
        // untouched.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File cacheDir1 = new File(Constant.AFINAL_CACHE_DIR);
        if (!cacheDir1.exists()) {
            cacheDir1.mkdirs();
        }
        File tempDir = new File(Constant.TEMP_PATH);
        if(!tempDir.exists()){
            tempDir.mkdirs();
        }
    }
}
