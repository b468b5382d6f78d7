package com.nordetix.doubleexposurelib.ui.layout;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.layoutlib.libinterface.MainInterface;

/**
 * The template screen of Mix: its templates come from the template service under its own app
 * id; zips and photos go to the library's default folders.
 */
public class Dp3MainImpl implements MainInterface {

    @Override
    public String getRequestUrl() {
        return "http://livewp.vendor.example/RcStickerWeb/3d/wallpaper.do";
    }

    @Override
    public String getJson() {
        return null;
    }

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
        return 107;
    }

    @Override
    public String[] getTileArray() {
        return new String[]{"Template", "Download", "Photo"};
    }

    @Override
    public int getTheme() {
        return R.style.DpMainImTheme;
    }
}
