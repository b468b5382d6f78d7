/*
 * Holds the UI and navigation settings for the layout library. A caller creates a Builder, chains
 * the setters it needs (each returns the same Builder), then calls build(), which copies every
 * builder field into a new LayoutConfig. LayoutManager reads the package-private fields directly.
 * The arrays and the list are stored by reference, so later changes the caller makes to them show
 * through the built config. Unset fields stay null, except requestType and tabIndicatorColor,
 * which start at -1, and downloadType, which starts at 0.
 */
package com.nordetix.layoutlib.manager;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;

import java.io.Serializable;
import java.util.List;

public class LayoutConfig implements Serializable{

    /**
     * Reachable only through Builder.build(). It copies each builder field one to one, so setters
     * called on the same Builder after build() do not affect this instance.
     */
    private LayoutConfig(Builder builder){
        this.requestUrl = builder.requestUrl;
        this.requestJson = builder.requestJson;
        this.requestType = builder.requestType;
        this.downloadSaveUrl = builder.downloadSaveUrl;
        this.photoSaveUrl = builder.photoSaveUrl;
        this.toolbarColors = builder.toolbarColors;
        this.titleName = builder.titleName;
        this.tabNames = builder.tabNames;
        this.tabIndicatorColor = builder.tabIndicatorColor;
        this.categoryList = builder.categoryList;
        this.intentAction = builder.intentAction;
        this.intentCategory = builder.intentCategory;
        this.categoryClassName = builder.categoryClassName;
        this.downloadClassName = builder.downloadClassName;
        this.mianClassName = builder.mianClassName;
        this.photoShowClassName = builder.photoShowClassName;
        this.eventName = builder .eventName;
        this.downloadType = builder.downloadType;
    }

    final String requestUrl;
    final String requestJson;
    final int requestType;
    final String downloadSaveUrl;
    final String photoSaveUrl;
    /**
     * LayoutManager reads only element 0, for the toolbar and tab bar backgrounds. A null or empty
     * array leaves both backgrounds untouched.
     */
    final int[] toolbarColors;
    final String titleName;
    /**
     * LayoutManager copies at most the first three entries into the caller's array.
     */
    final String[] tabNames;
    /**
     * -1 means unset, and LayoutManager then leaves the TabLayout's indicator color alone.
     */
    final int tabIndicatorColor;
    final List<PipType> categoryList;
    final String intentAction;
    final String intentCategory;
    final String categoryClassName;
    final String downloadClassName;
    /**
     * Fully qualified name of a class that LayoutManager instantiates by reflection and casts to
     * MainInterface to get the zip and photo save directories.
     */
    final String mianClassName;
    final String photoShowClassName;
    final String eventName;
    final int downloadType;

    public static class Builder{
        private String requestUrl;
        private String requestJson;
        private int requestType=-1;
        private String downloadSaveUrl;
        private String photoSaveUrl;
        private int[] toolbarColors;
        private String titleName;
        private String[] tabNames;
        /**
         * Defaults to -1, the unset marker, so passing -1 to TabLayoutData has the same effect as
         * never calling it.
         */
        private int tabIndicatorColor=-1;
        private List<PipType> categoryList;
        private String intentAction;
        private String intentCategory;
        private String categoryClassName;
        private String downloadClassName;
        private String mianClassName;
        private String photoShowClassName;
        private String eventName;
        private int downloadType;

        public Builder(Context context){

        }

        public Builder categoryClassName(String categoryClassName){
            this.categoryClassName=categoryClassName;
            return this;
        }
        public Builder downloadClassName(String downloadClassName){
            this.downloadClassName=downloadClassName;
            return this;
        }
        public Builder mianClassName(String mianClassName){
            this.mianClassName=mianClassName;
            return this;
        }
        public Builder photoShowClassName(String photoShowClassName){
            this.photoShowClassName=photoShowClassName;
            return this;
        }
        public Builder eventName(String eventName){
            this.eventName=eventName;
            return this;
        }


        /**
         * Stored as downloadType. Without this call the value stays 0.
         */
        public Builder downloadPageType(int DownloadType){
            this.downloadType=DownloadType;
            return this;
        }

        /**
         * Sets both values together, so a null argument clears whatever an earlier call stored.
         */
        public Builder requestData(String requestUrl,String requestJson){
            this.requestUrl=requestUrl;
            this.requestJson=requestJson;
            return this;
        }

        public Builder resourceUrlData(String downloadSaveUrl,String photoSaveUrl){
            this.downloadSaveUrl =downloadSaveUrl;
            this.photoSaveUrl =photoSaveUrl;
            return this;
        }

        public Builder toolbarColor(int[] toolbarColor){
            this.toolbarColors=toolbarColor;
            return this;
        }

        public Builder toolbarTitle(String titleName){
            this.titleName=titleName;
            return this;
        }

        /**
         * Names and indicator color are always replaced as a pair.
         */
        public Builder TabLayoutData(String[] tabNames,int tabIndicatorColor){
            this.tabNames=tabNames;
            this.tabIndicatorColor=tabIndicatorColor;
            return this;
        }

        public Builder CategoryData(List<PipType> list){
            this.categoryList =list;
            return this;
        }

        public Builder intentData(String IntentAction,String IntentCategory){
            this.intentAction =IntentAction;
            this.intentCategory =IntentCategory;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new LayoutConfig that shares the same
         * array and list references.
         */
        public LayoutConfig build(){
            return new LayoutConfig(this);
        }
    }


}
