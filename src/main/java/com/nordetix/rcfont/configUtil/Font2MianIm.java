package com.nordetix.rcfont.configUtil;

import com.nordetix.rcfont.R;

/**
 * The Font2 template screen: Font1's, with its templates under appId 109 and its own theme.
 */
public class Font2MianIm extends Font1MianIm {

    @Override
    public int getAppId() {
        return 109;
    }

    @Override
    public int getTheme() {
        return R.style.CategoryImTheme_fontlib;
    }
}
