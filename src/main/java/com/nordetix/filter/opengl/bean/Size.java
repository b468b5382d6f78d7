package com.nordetix.filter.opengl.bean;

/**
 * A width and height in pixels.
 */
public class Size {
    private int mWidth;
    private int mHeight;

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
