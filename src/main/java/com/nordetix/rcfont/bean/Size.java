package com.nordetix.rcfont.bean;

/**
 * A width and a height in pixels (android.util.Size needs API 21, the app starts at 16).
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
