/*
 * Applies a LayoutConfig to the library's screens. It persists or restores the config, pushes save
 * directories into ConstantLayoutLib's static fields, styles Toolbar and TabLayout widgets, and
 * exposes config values through getters. The constructor that takes a config saves it via
 * SharePrefUtil under "configkey" before initializing. The context-only constructor reads that key
 * back, so it can only use a config an earlier instance stored. Save directories come from a
 * MainInterface object built by reflection from mianClassName, falling back to the current
 * ConstantLayoutLib values.
 */
package com.nordetix.layoutlib.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.MainInterface;
import com.nordetix.layoutlib.utils.SharePrefUtil;

import java.util.List;

public class LayoutManager {
    private LayoutConfig layoutConfig;
    private Context context;


    /**
     * Keeps the application context rather than the one passed in. The config is persisted before
     * initData so that a later context-only manager can load it.
     */
    public LayoutManager(Context context,LayoutConfig layoutConfig){
        this.layoutConfig=layoutConfig;
        this.context=context.getApplicationContext();
        SharePrefUtil.setObjectData(context, "configkey",layoutConfig);
        initData();
    }

    /**
     * When nothing of type LayoutConfig is stored, layoutConfig stays null and initData is
     * skipped; every later getter or styling call then throws NullPointerException.
     */
    public LayoutManager(Context context){
        this.context=context.getApplicationContext();
        Object object=SharePrefUtil.getObjectData(context,"configkey");
       if (object!=null&&object instanceof LayoutConfig){
           layoutConfig=(LayoutConfig)object;
           initData();
       }

    }

    /**
     * Each getter starts from the current static value, so an empty MainInterface result keeps the
     * previous directory instead of resetting it. Each getter also reflects its own MainInterface
     * instance.
     */
    private void initData(){
        ConstantLayoutLib.ZIP_CACHE_DIR=getZipSaveUrl();
        ConstantLayoutLib.PHOTO_SAVE_DIR=getPhotoSaveUrl();
    }

    /**
     * Returns the configured title when it is non-empty, otherwise the caller's default. For
     * example, a null titleName with name "Main" gives "Main".
     */
    public String getTitleName(String name){
        if (!TextUtils.isEmpty(layoutConfig.titleName)){
           name=layoutConfig.titleName;
           }
        return name;
    }

    public String getRequestJson(){
        return layoutConfig.requestJson;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setToorColor(Toolbar toolbar){
        // A null or empty color array leaves the toolbar untouched.
        if (layoutConfig.toolbarColors!=null&&layoutConfig.toolbarColors.length>0) {
            toolbar.setBackgroundColor(layoutConfig.toolbarColors[0]);
            // Fixed top-to-bottom gradient replaces the plain background color
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    -13827967,
                    -7655273,
                    -3060102,
            });
            // Both branches set the same drawable. setBackground exists only from API 16, so older
            // devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                toolbar.setBackgroundDrawable(gradientDrawable);
            } else {
                toolbar.setBackground(gradientDrawable);
            }
       }
    }

    public void setTabIndicatorColor(TabLayout tabLayout){
        // -1 is the Builder's default, so a config built without TabLayoutData keeps the
        // TabLayout's own indicator color.
        if (layoutConfig.tabIndicatorColor!=-1){
            tabLayout.setSelectedTabIndicatorColor(layoutConfig.tabIndicatorColor);
        }
    }

    public void setTabLayoutColor(TabLayout tabLayout){
        if (layoutConfig.toolbarColors!=null&&layoutConfig.toolbarColors.length>0) {
            tabLayout.setBackgroundColor(layoutConfig.toolbarColors[0]);
        }
    }

    /**
     * Overwrites the leading entries of the caller's array in place and returns that same array.
     * Config entries beyond three are ignored, and names must hold at least min(config length, 3)
     * slots or an ArrayIndexOutOfBoundsException is thrown. For example, config {"A","B"} with
     * names {"x","y","z"} yields {"A","B","z"}.
     */
    public String[] getTabNames(String[] names){

        if (layoutConfig.tabNames!=null && layoutConfig.tabNames.length>0){

            if (layoutConfig.tabNames.length==1){
                names[0]=layoutConfig.tabNames[0];
            }else if (layoutConfig.tabNames.length==2){
                names[0]=layoutConfig.tabNames[0];
                names[1]=layoutConfig.tabNames[1];
            }else{
                names[0]=layoutConfig.tabNames[0];
                names[1]=layoutConfig.tabNames[1];
                names[2]=layoutConfig.tabNames[2];
            }
        }

        return names;
    }


    public String getIntentAction(){
        return layoutConfig.intentAction;
    }

    public String getIntentCategory(){
        return layoutConfig.intentCategory;
    }

    public List<PipType> getCategoryList(){
        return layoutConfig.categoryList;
    }

    public String getCategoryClassName(){
        return layoutConfig.categoryClassName;
    }

    public String getMianClassName(){
        return layoutConfig.mianClassName;
    }

    public String getDownloadClassName(){
        return layoutConfig.downloadClassName;
    }

    public String getPhotoShowClassName(){
        return layoutConfig.photoShowClassName;
    }

    public String getEventName(){
        return layoutConfig.eventName;
    }

    public int getDownlaodPageType(){
        return layoutConfig.downloadType;
    }

    /**
     * Falls back to the current ZIP_CACHE_DIR when the reflected object is null or returns an
     * empty path. mianClassName must be non-null, because a NullPointerException from
     * Class.forName propagates out of getObject. The named class must also implement
     * MainInterface, or the cast throws ClassCastException.
     */
    public String getZipSaveUrl(){

        String file_dil=ConstantLayoutLib.ZIP_CACHE_DIR;
        Object object=ReflectManager.getObject(layoutConfig.mianClassName);
        if (object!=null){
            MainInterface mainInterface=(MainInterface)object;
            if (!TextUtils.isEmpty(mainInterface.getZipSaveUrl())){
                file_dil=mainInterface.getZipSaveUrl();
            }
        }

        return file_dil;
    }

    /**
     * Same lookup as getZipSaveUrl, but falls back to PHOTO_SAVE_DIR and uses a fresh reflected
     * instance.
     */
    public String getPhotoSaveUrl(){

        String file_dil=ConstantLayoutLib.PHOTO_SAVE_DIR;

        Object object=ReflectManager.getObject(layoutConfig.mianClassName);
        if (object!=null){
            MainInterface mainInterface=(MainInterface)object;
            if (!TextUtils.isEmpty(mainInterface.getPhotoSaveUrl())){
                file_dil=mainInterface.getPhotoSaveUrl();
            }
        }

        return file_dil;
    }
}
