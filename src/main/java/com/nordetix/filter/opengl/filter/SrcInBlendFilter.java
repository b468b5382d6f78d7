/*
 * Multiplies the input image by a blend bitmap per channel, alpha included, and composites the
 * product over the current target with GL blending. The view size from onViewChange and the bitmap
 * size from setBlendBitmap are stored, and both calls lead to resetMainImageTextureMapping. That
 * method replaces the texture mapping once all four sizes are nonzero. Either call may come first,
 * since the later one rebuilds the mapping.
 */
package com.nordetix.filter.opengl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.nordetix.filter.opengl.bean.TextureMapping;

import java.nio.FloatBuffer;

public class SrcInBlendFilter extends BlendFilter {

    private final static String SRC_IN_FRAGMENT_SHADER = "precision lowp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main()\n" +
            "{\n" +
            "\tvec4 color1=texture2D(inputImageTexture, textureCoordinate);\n" +
            "\tvec4 color2=texture2D(inputImageTexture2,textureCoordinate2);\n" +
            " gl_FragColor=color1*color2;\n" +
            "}\n";

    private int mViewWidth;
    private int mViewHeight;
    private int mBlendWidth;
    private int mBlendHeight;

    public SrcInBlendFilter() {
        super(SRC_IN_FRAGMENT_SHADER);
    }

    @Override
    public void onPreDrawArray() {
        super.onPreDrawArray();
    }


    @Override
    public void onDraw(int textureLocation, FloatBuffer cubeBuffer, FloatBuffer floatBuffer) {
        // Blending is on only for this draw, with source weight one and destination weight one
        // minus source alpha, and is switched off afterwards so later draws are unaffected.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.onDraw(textureLocation, cubeBuffer, floatBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }


    @Override
    public void setDeviceOrientation(int deviceOrientation) {
    }

    @Override
    public void onViewChange(int width, int height) {
        super.onViewChange(width, height);
        mViewWidth = width;
        mViewHeight = height;
        resetMainImageTextureMapping();
    }

    @Override
    public void setBlendBitmap(Bitmap blendBitmap) {
        super.setBlendBitmap(blendBitmap);
        // blendBitmap must be non-null, since its size is read right after the base call.
        mBlendHeight = blendBitmap.getHeight();
        mBlendWidth = blendBitmap.getWidth();
        resetMainImageTextureMapping();
    }

    /**
     * reset main image mapping
     */
    private void resetMainImageTextureMapping() {
        if (mBlendHeight == 0 || mBlendWidth == 0 || mViewWidth == 0 || mViewHeight == 0)
            return;
        float wRatio;
        float hRatio;

        // The ratio is the shorter side over the longer. A 1080x1920 view gives wRatio 0.5625 and
        // hRatio 1, so left is 0.21875 and top is 0. The vertices then span x ±1 and y ±0.5625,
        // and texture t runs from 0.78125 down to 0.21875.
        if (mViewWidth < mViewHeight) {
            wRatio = (float) mViewWidth / mViewHeight;
            hRatio = 1f;
        } else {
            wRatio = 1f;
            hRatio = (float) mViewHeight / mViewWidth;
        }
        float left = (1 - wRatio) / 2;
        float top = (1 - hRatio) / 2;
        // Earlier mappings are cleared so that only this one remains.
        clearTextureMappings();
        TextureMapping mapping = new TextureMapping(
                new float[]{
                        -hRatio, -wRatio, hRatio, -wRatio, -hRatio, wRatio, hRatio, wRatio
                }, new float[]{
                top, 1 - left,
                1 - top, 1 - left,
                top, left,
                1 - top, left,
        }
        );
        addVertextAndTextureCoordinate(mapping);
    }
}
