/*
 * Runs a list of filters as a chain. Each filter but the last draws into its own offscreen
 * framebuffer of the texture's size, and the next filter reads that framebuffer's texture. The
 * last filter draws into whatever framebuffer and viewport were bound when onDraw was called.
 * onTextureSizeChange must run before drawing, since it creates the framebuffers; until then
 * onDraw does nothing. Rotation, mirroring and the source texture go to the first filter only,
 * while intensity and orientation go to every filter or to one by index.
 */
package com.nordetix.filter.opengl.filter;

import android.opengl.GLES20;

import com.nordetix.filter.opengl.bean.TextureMapping;
import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Collection;
import java.util.List;

/**
 * Chains filters: each draws into a framebuffer of the texture's size that the next one reads, and
 * the last draws where the caller draws. The caller's quad and texture coordinates place the image
 * once: the first pass takes the coordinates, the last pass the quad.
 */
public class FilterGroup implements RenderFilterGroupInf {
    /**
     * Full clip-space quad used by every pass but the last.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * A framebuffer texture read the way it was drawn.
     */
    private static final float[] FRAME_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final List<RenderFilterInf> mFilters;
    private final FloatBuffer mCubeBuffer = toBuffer(CUBE);
    private final FloatBuffer mTextureBuffer = toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private final FloatBuffer mFrameTextureBuffer = toBuffer(FRAME_TEXTURE);
    /**
     * One {framebuffer, texture} pair per gap between filters, filters.size() - 1 in all; null
     * before a size is known and after destroy.
     */
    private int[][] mFrames;
    private int mTextureWidth;
    private int mTextureHeight;
    private boolean mIsInited;

    public FilterGroup(List<RenderFilterInf> filters) {
        mFilters = filters;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void init() {
        for (RenderFilterInf filter : mFilters) {
            filter.init();
        }
        mIsInited = true;
        onInited();
    }

    @Override
    public void onInited() {
    }

    @Override
    public boolean isInited() {
        return mIsInited;
    }

    /**
     * Rebuilds the framebuffers between the filters at the new size; needs the GL thread.
     */
    @Override
    public void onTextureSizeChange(int width, int height) {
        // Filters learn the size first, then the old framebuffers are freed before new ones are
        // made, so resizing does not keep the old pairs.
        for (RenderFilterInf filter : mFilters) {
            filter.onTextureSizeChange(width, height);
        }
        deleteFrames();
        mTextureWidth = width;
        mTextureHeight = height;
        // A zero or negative size leaves mFrames null, which makes onDraw do nothing. With 3
        // filters at 1280x720, two 1280x720 framebuffers are made.
        if (width > 0 && height > 0) {
            mFrames = new int[mFilters.size() - 1][];
            for (int i = 0; i < mFrames.length; i++) {
                mFrames[i] = OpenGLUtils.loadFrameBuffer(width, height);
            }
        }
    }

    private void deleteFrames() {
        if (mFrames != null) {
            for (int[] frame : mFrames) {
                OpenGLUtils.deleteFrameBuffer(frame[0], frame[1]);
            }
            mFrames = null;
        }
    }

    @Override
    public void onDraw(int textureId) {
        onDraw(textureId, mCubeBuffer, mTextureBuffer);
    }

    /**
     * Draws nothing until the texture size is known.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (mFrames == null) {
            return;
        }
        // The caller's viewport and framebuffer are saved because the inner passes change them;
        // the last pass restores both so its output lands where the caller was drawing.
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int[] framebuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, framebuffer, 0);
        // The texture the current filter reads: the caller's texture first, then the texture of
        // the previous pass's framebuffer.
        int input = textureId;
        for (int i = 0; i < mFilters.size(); i++) {
            boolean last = i == mFilters.size() - 1;
            if (last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
                GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrames[i][0]);
                GLES20.glViewport(0, 0, mTextureWidth, mTextureHeight);
                // Cleared to transparent black so parts the filter leaves untouched do not keep
                // the previous frame.
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // Only the last pass gets the caller's quad, and only the first gets the caller's
            // texture coordinates; with one filter both go to the same draw. With two filters,
            // filter 0 draws mCubeBuffer with textureBuffer into frame 0, then filter 1 draws
            // cubeBuffer with mFrameTextureBuffer from frame 0's texture.
            mFilters.get(i).onDraw(input, last ? cubeBuffer : mCubeBuffer, i == 0 ? textureBuffer : mFrameTextureBuffer);
            if (!last) {
                input = mFrames[i][1];
            }
        }
    }

    @Override
    public void destroy() {
        for (RenderFilterInf filter : mFilters) {
            filter.destroy();
        }
        // Filters are destroyed before the framebuffers; both steps make GL calls, so they need
        // the GL thread.
        deleteFrames();
        mIsInited = false;
    }

    @Override
    public void onViewChange(int width, int height) {
        for (RenderFilterInf filter : mFilters) {
            filter.onViewChange(width, height);
        }
    }

    @Override
    public void setSpecIntensity(float intensity) {
        for (RenderFilterInf filter : mFilters) {
            filter.setSpecIntensity(intensity);
        }
    }

    @Override
    public void setSpecIntensity(int index, float intensity) {
        // index counts from 0 in list order; an index out of range throws
        // IndexOutOfBoundsException from List.get.
        mFilters.get(index).setSpecIntensity(intensity);
    }

    @Override
    public void setTextureAngle(int degree) {
        mFilters.get(0).setTextureAngle(degree);
    }

    @Override
    public void setMirrorVertical(boolean flag) {
        mFilters.get(0).setMirrorVertical(flag);
    }

    @Override
    public void setDeviceOrientation(int orientation) {
        for (RenderFilterInf filter : mFilters) {
            filter.setDeviceOrientation(orientation);
        }
    }

    @Override
    public void setSourceTexture(int texture) {
        mFilters.get(0).setSourceTexture(texture);
    }

    @Override
    public int getSourceTexture() {
        return mFilters.get(0).getSourceTexture();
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
