/*
 * Extends the surface-size renderer with a surface texture source, a filter list that can be
 * cleared or added to with an optional callback, tasks queued around each draw, and settings for
 * angle, crop and filter progress, overall or per index.
 */
package com.nordetix.filter.opengl.renderer;

import android.graphics.RectF;

import com.nordetix.filter.opengl.bean.OnFramePreparedListener;
import com.nordetix.filter.opengl.bean.RCSurfaceTextureInterface;
import com.nordetix.filter.opengl.filter.RenderFilterInf;

import java.io.IOException;

/**
 * A renderer that draws the frames of a surface texture source through a list of filters.
 */
public interface RCOpenGLSurfaceTextureRenderer extends RCOpenGLRenderer {
    /**
     * Declared to throw IOException, so attaching the source can fail.
     */
    void setSurfaceTextureObject(RCSurfaceTextureInterface surfaceTextureObject) throws IOException;

    void addFilter(RenderFilterInf filter);

    void addFilter(RenderFilterInf filter, OnFilterAddedListener listener);

    void clearFilters();

    void destroy();

    void addTaskRunOnDraw(Runnable runnable);

    void addTaskRunAfterDraw(Runnable runnable);

    void setAngle(float angle);

    void setFilterProgress(float progress);

    void setFilterProgress(int index, float progress);

    void setOnFramePreparedListener(OnFramePreparedListener framePreparedListener);

    void setCropRect(RectF cropRect);

    void setOnErrorListener(OnErrorListener errorListener);
}
