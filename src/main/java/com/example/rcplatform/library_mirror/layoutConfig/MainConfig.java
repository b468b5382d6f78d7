/*
 * Supplies fixed main-screen settings to the layout library: a request URL, an app id, three
 * titles and the theme, with null returned for the JSON and for both save locations.
 */
package com.example.rcplatform.library_mirror.layoutConfig;

import com.example.rcplatform.library_mirror.R;
import com.nordetix.layoutlib.libinterface.MainInterface;

public class MainConfig implements MainInterface {
    @Override
    public String getRequestUrl() {
        return "http://wallpaper-service.example/StickerWeb/3d/wallpaper.do";
    }

    @Override
    public String getJson() {
        return null;
    }

    @Override
    public int getAppId() {
        return 105;
    }

    @Override
    public String getZipSaveUrl() {
        return null;
    }


    @Override
    public String getPhotoSaveUrl() {
        return null;
    }


    @Override
    public String[] getTileArray() {
        // A new array on each call, holding three titles in this order.
        return new String[]{"Template","Download","Photo"};
    }


    /**
     * 主题ID
     */
    @Override
    public int getTheme() {
        return R.style.StandardTheme;
    }
}
