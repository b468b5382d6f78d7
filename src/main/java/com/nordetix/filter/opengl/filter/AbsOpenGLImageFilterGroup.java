/*
 * Wraps a FilterGroup: the lifecycle, size, draw, intensity, orientation and source-texture calls
 * all go to that group, and onInited runs as a hook once the group has inited. initialise must run
 * before any other method, because each of them uses the group. Texture mappings and border
 * settings are accepted here and dropped.
 */
package com.nordetix.filter.opengl.filter;

import com.nordetix.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;
import java.util.Collection;

/**
 * A filter made of a FilterGroup. The subclass builds its filters and then calls initialise, which
 * takes the group from createFilterGroup; every call is handed on to that group.
 */
public abstract class AbsOpenGLImageFilterGroup implements RenderFilterGroupInf {
    /**
     * Null until initialise runs.
     */
    private FilterGroup mGroup;

    protected abstract FilterGroup createFilterGroup();

    /**
     * The subclass calls this itself, so createFilterGroup can read fields that the subclass
     * constructor set first.
     */
    protected void initialise() {
        mGroup = createFilterGroup();
    }

    @Override
    public void init() {
        mGroup.init();
        // Runs only after every filter in the group has built its program.
        onInited();
    }

    @Override
    public void onInited() {
    }

    @Override
    public boolean isInited() {
        return mGroup.isInited();
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
        mGroup.onTextureSizeChange(width, height);
    }

    @Override
    public void onDraw(int textureId) {
        mGroup.onDraw(textureId);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        mGroup.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void destroy() {
        mGroup.destroy();
    }

    @Override
    public void onViewChange(int width, int height) {
        mGroup.onViewChange(width, height);
    }

    @Override
    public void setSpecIntensity(float intensity) {
        mGroup.setSpecIntensity(intensity);
    }

    @Override
    public void setSpecIntensity(int index, float intensity) {
        mGroup.setSpecIntensity(index, intensity);
    }

    @Override
    public void setTextureAngle(int degree) {
        mGroup.setTextureAngle(degree);
    }

    @Override
    public void setMirrorVertical(boolean flag) {
        mGroup.setMirrorVertical(flag);
    }

    @Override
    public void setDeviceOrientation(int orientation) {
        mGroup.setDeviceOrientation(orientation);
    }

    @Override
    public void setSourceTexture(int texture) {
        mGroup.setSourceTexture(texture);
    }

    @Override
    public int getSourceTexture() {
        return mGroup.getSourceTexture();
    }

    @Override
    public void addVertextAndTextureCoordinate(TextureMapping tm) {
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection<TextureMapping> tm) {
    }

    @Override
    public void setBoarder(float[] scaledNodes) {
    }

    @Override
    public void setBoarderEnable(boolean enable) {
    }
}
