/*
 * Runs two SimpleFilter passes through one FilterGroup, with the horizontal pass first in the list
 * and the vertical pass second. Each pass gets its texel step through a task queued on that
 * filter's draw. The first pass receives a texelWidthOffset of ratio over width and a zero height
 * offset; the second receives the reverse. Tasks are queued on init, on size change and on every
 * onDraw. Each task reads mTextureWidth and mTextureHeight when it runs, not when it is queued.
 */
package com.nordetix.filter.opengl.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class TextureSamplingFilter extends AbsOpenGLImageFilterGroup {

    private List<RenderFilterInf> mFilters=new ArrayList<>();
    private FilterGroup mGroup;
    private float mTextureHeight;
    private float mTextureWidth;

    public TextureSamplingFilter(String horizontalFragmentShader, String horizontalVertexShader, String verticalFragmentShader,String verticalVertexShader) {
        this.mFilters.add(new SimpleFilter(horizontalFragmentShader,horizontalVertexShader));
        this.mFilters.add(new SimpleFilter(verticalFragmentShader,verticalVertexShader));
        // mGroup is set before initialise(), because createFilterGroup returns this field.
        mGroup=new FilterGroup(mFilters);
        initialise();
    }

    protected FilterGroup getFilterGroup() {
        return mGroup;
    }

    @Override
    protected FilterGroup createFilterGroup() {
        return mGroup;
    }

    @Override
    public void onInited() {
        super.onInited();
        initTexelOffsets();
    }

    protected void initTexelOffsets() {
        final float horizontalRatio = getHorizontalTexelOffsetRatio();
        final AbsOpenGLImageFilter filter0=(AbsOpenGLImageFilter) this.mFilters.get(0);
        filter0.addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Locations are looked up inside the task, at draw time, from that filter's
                // program. With ratio 1.0 and a 1080-wide texture the step is 1/1080, about
                // 0.000926, which is one texel. Before any size arrives the width is 0, and the
                // division gives Infinity.
                int texelWidthOffsetLocation = GLES20.glGetUniformLocation(filter0.getProgram(), "texelWidthOffset");
                int texelHeightOffsetLocation = GLES20.glGetUniformLocation(filter0.getProgram(),"texelHeightOffset");
                GLES20.glUniform1f(texelWidthOffsetLocation, horizontalRatio/mTextureWidth);
                GLES20.glUniform1f(texelHeightOffsetLocation, 0);
            }
        });
        final float verticalTexelOffsetRatio = getVerticalTexelOffsetRatio();
        final AbsOpenGLImageFilter filter1=(AbsOpenGLImageFilter) this.mFilters.get(1);
        filter1.addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                int texelWidthOffsetLocation = GLES20.glGetUniformLocation(filter1.getProgram(), "texelWidthOffset");
                int texelHeightOffsetLocation = GLES20.glGetUniformLocation(filter1.getProgram(),"texelHeightOffset");
                GLES20.glUniform1f(texelWidthOffsetLocation, 0);
                GLES20.glUniform1f(texelHeightOffsetLocation, verticalTexelOffsetRatio/mTextureHeight);
            }
        });
    }


    /**
     * Both ratios are read through these public methods, so an override changes the step; a ratio
     * of 2.0 samples two texels apart.
     */
    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }



    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }



    @Override
    public void onTextureSizeChange(int textureWidth, int textureHeight) {
        // The group receives the new size first; the fields are then updated and the offsets are
        // queued again.
        mGroup.onTextureSizeChange(textureWidth, textureHeight);
        this.mTextureHeight = textureHeight;
        this.mTextureWidth = textureWidth;
        initTexelOffsets();
    }

    @Override
    public void onDraw(int textureLocation, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        initTexelOffsets();
        super.onDraw(textureLocation, cubeBuffer, textureBuffer);
    }

    @Override
    public void setSpecIntensity(float intensity) {
    }

    @Override
    public void setSpecIntensity(int num, float intensity) {

    }

}
