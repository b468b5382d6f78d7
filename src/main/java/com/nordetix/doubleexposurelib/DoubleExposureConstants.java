package com.nordetix.doubleexposurelib;

import android.graphics.Path;

import java.util.HashMap;
import java.util.Map;

public class DoubleExposureConstants {
    /**
     * The last path cut from each image, by the image's key.
     */
    public static Map<String, Path> sPathMap = new HashMap<String, Path>();

    /**
     * The size a cut is scaled to by FreeCutView.getCutPhotoNew: the design width, square.
     */
    public static int SPAWIDTH = 1080;
    public static int SPAHEIGHT = 1080;
}
