package com.nordetix.rcfont;

import com.nordetix.layoutlib.ConstantLayoutLib;

import java.io.File;

/**
 * Folders and store ids of the font editors.
 */
public class Constants {
    /** Unzipped font packs, one folder each (the shipped ones and the downloaded ones). */
    public static final String TEXT_UNZIP_DIR = ConstantLayoutLib.BASE_PATH + ".fonts";
    /** Downloaded materials (backgrounds), &lt;id&gt;.jpg each. */
    public static final String MATERIAL_PATH = ConstantLayoutLib.BASE_PATH + ".materials";
    /** Disk cache of the editor's image loader. */
    public static final String IMAGE_LOADER_DIR = ConstantLayoutLib.BASE_PATH + ".fontimages";

    /** Name of the config file in a template folder and in a font pack folder. */
    public static final String CONFIG_NAME = "config.txt";

    /** The font store's list on the template service (RequestUtils): its appId and type. */
    public static final int FONT_STORE_APP_ID = 110;
    public static final int FONT_STORE_TYPE = 1;
    /** The material store's list on the background service (ConstantLayoutLib.GET_BG_URL). */
    public static final int MATERIAL_STORE_APP_ID = 110;
    public static final int MATERIAL_STORE_TYPE = 2;

    /**
     * Creates the folders above; the app calls it at start.
     */
    public static void initDir() {
        for (String dir : new String[]{TEXT_UNZIP_DIR, MATERIAL_PATH, IMAGE_LOADER_DIR}) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
