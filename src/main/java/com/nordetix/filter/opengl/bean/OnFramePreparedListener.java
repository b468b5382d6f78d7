package com.nordetix.filter.opengl.bean;

/**
 * Told once a surface texture source is set up and its first frame has arrived.
 */
public interface OnFramePreparedListener {
    void onFramePrepared();
}
