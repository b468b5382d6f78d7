package com.nordetix.filter.opengl.bean;

import android.graphics.SurfaceTexture;

import com.nordetix.rcfont.bean.Size;

/**
 * A source of frames (camera, video) that draws into an external texture the renderer creates.
 */
public interface RCSurfaceTextureInterface {
    Size getTextureSize();

    /**
     * The external (OES) texture id the source's SurfaceTexture is to be built on.
     */
    void setTexture(int texture);

    SurfaceTexture getSurfaceTexture();

    void setupSurfaceTextureObject();

    void start() throws Exception;
}
