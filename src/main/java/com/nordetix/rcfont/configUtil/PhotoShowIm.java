package com.nordetix.rcfont.configUtil;

import com.nordetix.layoutlib.libinterface.PhotoShowInterface;
import com.nordetix.rcfont.R;

/**
 * The photo viewer's theme for the font features (and the double exposure ones, which share it).
 */
public class PhotoShowIm implements PhotoShowInterface {

    @Override
    public int getTheme() {
        return R.style.DownloadImTheme_fontlib;
    }
}
