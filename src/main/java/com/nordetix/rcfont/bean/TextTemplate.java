package com.nordetix.rcfont.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config file of a font pack ({"font_name": "&lt;font file in the pack's folder&gt;"}).
 */
public class TextTemplate {
    private String font_name;

    public static TextTemplate getTextTemplateInfo(String json) throws JSONException {
        TextTemplate template = new TextTemplate();
        template.font_name = new JSONObject(json).getString("font_name");
        return template;
    }

    public String getFontName() {
        return font_name;
    }
}
