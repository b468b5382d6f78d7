package com.nordetix.layoutlib.libinterface;

/**
 * A feature's template screen: where its templates are listed and saved, created by name from
 * LayoutConfig's mianClassName.
 */
public interface MainInterface {
    String getRequestUrl();

    String getJson();

    /**
     * Empty or null keeps the default zip directory.
     */
    String getZipSaveUrl();

    /**
     * Empty or null keeps the default photo directory.
     */
    String getPhotoSaveUrl();

    int getAppId();

    /**
     * The titles of the three tabs.
     */
    String[] getTileArray();

    int getTheme();
}
