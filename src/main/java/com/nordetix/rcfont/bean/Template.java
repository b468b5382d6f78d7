/*
 * Parses a JSON template into a canvas size, a background, a local flag, a list of text boxes and,
 * when has_img_sticker is true, a list of image stickers. getTemplateInfo is the only parser: it
 * builds the nested beans field by field and then attaches both lists. It reads required keys with
 * org.json getters, which throw JSONException when a key is missing or has the wrong type, so one
 * bad entry fails the whole parse. The nested classes are plain holders that this parser fills.
 */
package com.nordetix.rcfont.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Template implements Serializable {
    private int w;
    private int h;
    private String background;
    private boolean is_local;
    private boolean has_img_sticker;

    /**
     * A Template made with the default constructor has null lists; getTemplateInfo always sets
     * both, even when they are empty.
     */
    private List<SmallArraysBean> small_arrays;
    private List<TextBean> text;

    public static Template getTemplateInfo(String str) throws JSONException {
        Template template = new Template();
        JSONObject jsonobj = new JSONObject(str);
        // The top-level keys w, h, has_img_sticker, background, is_local, text and small_arrays
        // are all required.
        int w = jsonobj.getInt("w");
        int h = jsonobj.getInt("h");
        boolean has_img_sticker1 = jsonobj.getBoolean("has_img_sticker");
        String background = jsonobj.getString("background");
        boolean is_local = jsonobj.getBoolean("is_local");
        boolean has_img_sticker = jsonobj.getBoolean("has_img_sticker");
        template.setW(w);
        template.setH(h);
        template.setBackground(background);


        template.setLocal(is_local);
        template.setHas_img_sticker(has_img_sticker1);
        // Both reads of has_img_sticker return the same value, so this call leaves the field as
        // the previous line set it.
        template.setHas_img_sticker(has_img_sticker);
        JSONArray textArray = jsonobj.getJSONArray("text");
        // small_arrays is read even when stickers are off, so the key must still be present, even
        // though its entries are then ignored.
        JSONArray small_arraysArr = jsonobj.getJSONArray("small_arrays");

        List<TextBean> texts = new ArrayList<Template.TextBean>();
        List<SmallArraysBean> small_arrays = new ArrayList<SmallArraysBean>();

        for (int i = 0; i < textArray.length(); i++) {
            JSONObject json = textArray.getJSONObject(i);
            int w1 = json.getInt("w");
            int h1 = json.getInt("h");
            double x_left = json.getDouble("x_left");
            double y_top = json.getDouble("y_top");
            String font_name = json.getString("font_name");
            String text_color = json.getString("text_color");
            // Each "!" becomes a line break, so "Hello!World" renders as two lines, and a literal
            // exclamation mark cannot be kept.
            String content = json.getString("content").replace("!", "\n");
            double font_size = json.getDouble("font_size");
            // Rotation is optional and defaults to 0; the JSON key uses the same spelling as the
            // field.
            int roation = 0;
            if (json.has("roation")) {
                roation = json.getInt("roation");
            }
            // gravity is required and is read as an int, unlike the position and size values,
            // which are doubles.
            int gravity = json.getInt("gravity");
            TextBean t = new TextBean();
            t.setRoation(roation);
            t.setW(w1);
            t.setH(h1);
            t.setX_left(x_left);
            t.setY_top(y_top);
            t.setText_color(text_color);
            t.setContent(content);
            t.setFontName(font_name);
            t.setFontSize(font_size);
            t.setGravity(gravity);
            texts.add(t);
        }

        // When the flag is false the sticker list stays empty rather than null.
        if (has_img_sticker) {
            for (int i = 0; i < small_arraysArr.length(); i++) {
                JSONObject json = small_arraysArr.getJSONObject(i);
                double small_w = json.getDouble("small_w");
                double small_h = json.getDouble("small_h");
                double x_left = json.getDouble("x_left");
                double y_top = json.getDouble("y_top");
                String image_path = json.getString("image_path");
                SmallArraysBean s = new SmallArraysBean();
                s.setSmall_w(small_w);
                s.setSmall_h(small_h);
                s.setX_left(x_left);
                s.setY_top(y_top);
                s.setImage_path(image_path);
                // has_category is optional, so a sticker without the key keeps the default false.
                if (json.has("has_category")) {
                    boolean has_category = json.getBoolean("has_category");
                    s.setHas_category(has_category);
                }
                small_arrays.add(s);
            }
        }

        template.setSmallArrays(small_arrays);
        template.setText(texts);
        return template;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isLocal() {
        return is_local;
    }

    public void setLocal(boolean is_local) {
        this.is_local = is_local;
    }

    public boolean isHas_img_sticker() {
        return has_img_sticker;
    }

    public void setHas_img_sticker(boolean has_img_sticker) {
        this.has_img_sticker = has_img_sticker;
    }

    public List<TextBean> getText() {
        return text;
    }

    public void setText(List<TextBean> text) {
        this.text = text;
    }

    public List<SmallArraysBean> getSmallArrays() {
        return small_arrays;
    }

    public void setSmallArrays(List<SmallArraysBean> small_arrays) {
        this.small_arrays = small_arrays;
    }

    /**
     * One text box: integer box size, double position and font size, and content whose "!" marks
     * were already turned into newlines during parsing.
     */
    public static class TextBean implements Serializable {
        private int w;
        private int h;
        private int roation;
        private int gravity;
        private double x_left;
        private double y_top;
        private double font_size;
        private String font_name;
        private String text_color;
        private String content;

        public int getRoation() {
            return roation;
        }

        public void setRoation(int roation) {
            this.roation = roation;
        }

        public int getGravity() {
            return gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public double getX_left() {
            return x_left;
        }

        public void setX_left(double x_left) {
            this.x_left = x_left;
        }

        public double getY_top() {
            return y_top;
        }

        public void setY_top(double y_top) {
            this.y_top = y_top;
        }

        public double getFontSize() {
            return font_size;
        }

        public void setFontSize(double font_size) {
            this.font_size = font_size;
        }

        public String getFontName() {
            return font_name;
        }

        public void setFontName(String font_name) {
            this.font_name = font_name;
        }

        public String getText_color() {
            return text_color;
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * One image sticker: its size and position are all doubles, and image_path is stored exactly
     * as it appears in the JSON.
     */
    public static class SmallArraysBean implements Serializable {
        private double small_w;
        private double small_h;
        private double x_left;
        private double y_top;
        private String image_path;
        private boolean has_category;

        public boolean isHas_category() {
            return has_category;
        }

        public void setHas_category(boolean has_category) {
            this.has_category = has_category;
        }

        public double getSmall_w() {
            return small_w;
        }

        public void setSmall_w(double small_w) {
            this.small_w = small_w;
        }

        public double getSmall_h() {
            return small_h;
        }

        public void setSmall_h(double small_h) {
            this.small_h = small_h;
        }

        public double getX_left() {
            return x_left;
        }

        public void setX_left(double x_left) {
            this.x_left = x_left;
        }

        public double getY_top() {
            return y_top;
        }

        public void setY_top(double y_top) {
            this.y_top = y_top;
        }

        public String getImage_path() {
            return image_path;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }
    }

}
