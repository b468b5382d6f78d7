package com.nordetix.rcfont.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RcFontUtil {
    /**
     * Typefaces already read, by font file, so each file is read once.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<String, Typeface>();

    /**
     * The typeface in the font file fontPath, or null when there is no such readable font.
     */
    public static synchronized Typeface loadTypeFaceByName(Context context, String fontName, String fontPath) {
        if (TextUtils.isEmpty(fontPath) || !new File(fontPath).isFile()) {
            return null;
        }
        Typeface typeface = sTypefaces.get(fontPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(fontPath);
                sTypefaces.put(fontPath, typeface);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }
}
