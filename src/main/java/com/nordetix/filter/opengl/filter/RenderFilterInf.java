package com.nordetix.filter.opengl.filter;

import com.nordetix.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;
import java.util.Collection;

/**
 * A filter a renderer draws a texture through. init, onDraw and destroy run on the GL thread.
 */
public interface RenderFilterInf {
    void setTextureAngle(int degree);

    void init();

    void setMirrorVertical(boolean flag);

    void setDeviceOrientation(int orientation);

    /**
     * Draws with the filter's own quad, or with its texture mappings when it has any.
     */
    void onDraw(int textureId);

    void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer);

    void destroy();

    void onViewChange(int width, int height);

    void setSpecIntensity(float intensity);

    void onTextureSizeChange(int width, int height);

    void setSourceTexture(int texture);

    int getSourceTexture();

    void addVertextAndTextureCoordinate(TextureMapping tm);

    void addVertextAndTextureCoordinate(Collection<TextureMapping> tm);

    boolean isInited();

    /**
     * Called once the program is built, to look up the filter's own handles.
     */
    void onInited();

    void setBoarder(float[] scaledNodes);

    void setBoarderEnable(boolean enable);
}
