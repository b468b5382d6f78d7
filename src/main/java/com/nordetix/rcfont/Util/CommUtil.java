package com.nordetix.rcfont.Util;

import com.nordetix.rcfont.Constants;

import java.io.File;

public class CommUtil {

    /**
     * The font file of an unzipped font pack, from "&lt;pack folder&gt;/&lt;font file&gt;".
     */
    public static String getTextFontPath(String relativePath) {
        return Constants.TEXT_UNZIP_DIR + File.separator + relativePath;
    }
}
