package com.nordetix.rcfont.configUtil;

import com.nordetix.layoutlib.libinterface.MainInterface;
import com.nordetix.rcfont.R;

/**
 * The Font1 template screen: its templates come from the template service under appId 108.
 */
public class Font1MianIm implements MainInterface {

    @Override
    public String getRequestUrl() {
        return "http://livewp.vendor.example/RcStickerWeb/3d/wallpaper.do";
    }

    @Override
    public String getJson() {
        return null;
    }

    /**
     * Empty: the library's zip and photo folders are kept.
     */
    @Override
    public String getZipSaveUrl() {
        return "";
    }

    @Override
    public String getPhotoSaveUrl() {
        return "";
    }

    @Override
    public int getAppId() {
        return 108;
    }

    @Override
    public String[] getTileArray() {
        return new String[]{"Template", "Download", "Photo"};
    }

    @Override
    public int getTheme() {
        return R.style.CategoryImTheme_font1lib;
    }
}
