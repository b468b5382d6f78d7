package com.nordetix.rcfont.Util;

import java.io.File;

/**
 * layoutlib's FileUtil (deleteFile, readSdcardFile...) with the emptiness test the editor's lists
 * use.
 */
public class FileUtil extends com.nordetix.layoutlib.utils.FileUtil {

    /**
     * True when the file is missing or has no bytes.
     */
    public static boolean isFileEmpty(File file) {
        return file == null || !file.isFile() || file.length() == 0;
    }
}
