/*
 * Gives the layout library its main settings: a fixed request URL, no JSON, empty save paths, app
 * id 0, three tab titles and the shared theme.
 */
package com.nordetix.bestfont.pipConfigUtil;

import com.finnalwin.bestfont.R;
import com.nordetix.layoutlib.libinterface.MainInterface;

public class PIPMianImpl implements MainInterface{

    @Override
    public String getRequestUrl() {
        return "http://livewp.vendor.example/RcStickerWeb/3d/wallpaper.do";
    }

    @Override
    public String getJson() {
        // Returns null rather than an empty string, so callers get no JSON text at all.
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

    // app id registered with the template service
    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String[] getTileArray() {
        return new String[]{"Template","Download","Photo"};
    }

    @Override
    public int getTheme() {
        return R.style.PIPAllImplTheme;
    }
}
