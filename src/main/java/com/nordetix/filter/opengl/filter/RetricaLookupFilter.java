/*
 * Feeds a lookup shader that takes two extra texture-coordinate inputs and several control
 * uniforms. onInited looks up their locations once the base class has built the program. Each
 * onPreDrawArray then binds both extra inputs to one unrotated coordinate buffer and writes fixed
 * uniform values, so intensity, style and flips never vary per instance. The handles stay 0 until
 * onInited runs, so that call must come before any draw. setTextureAngle has an empty body, so
 * angle changes are ignored here.
 */
package com.nordetix.filter.opengl.filter;

import android.opengl.GLES20;

import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class RetricaLookupFilter extends FreedomFilter {

    private int maInputTextureCoordinate2Handle;
    private int maInputTextureCoordinate3Handle;

    private int muIntensityHandle;

    private int muIntensityEditModeHandle;
    private int muDebugHandle;
    private int muFlipHorizontallyHandle;
    private int muFlipVerticallyHandle;
    private int muStyleHandle;

    private FloatBuffer mTextureCoordinateBuffer;

    /**
     * A private copy, so this filter's coordinates are kept apart from the shared
     * TextureRotationUtil array.
     */
    private final float[] IMAGE = Arrays.copyOf(TextureRotationUtil.TEXTURE_NO_ROTATION, TextureRotationUtil.TEXTURE_NO_ROTATION.length);


    public RetricaLookupFilter(String vertexShader, String fragShader) {
        super(vertexShader, fragShader);
        initTextCoordinateBuffer();
    }

    private void initTextCoordinateBuffer() {
        // Direct, native-order storage at four bytes per float, as glVertexAttribPointer needs;
        // position is reset to 0 after the put so reading starts at the first vertex.
        mTextureCoordinateBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mTextureCoordinateBuffer.put(IMAGE)).position(0);

    }


    @Override
    public void setTextureAngle(int angle) {

    }

    @Override
    public void onInited() {
        super.onInited();
        maInputTextureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        maInputTextureCoordinate3Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        muIntensityEditModeHandle = GLES20.glGetUniformLocation(getProgram(), "intensityEditMode");
        muIntensityHandle = GLES20.glGetUniformLocation(getProgram(), "intensity");
        muFlipHorizontallyHandle = GLES20.glGetUniformLocation(getProgram(), "flipHorizontally");
        muFlipVerticallyHandle = GLES20.glGetUniformLocation(getProgram(), "flipVertically");
        muStyleHandle = GLES20.glGetUniformLocation(getProgram(), "style");
        muDebugHandle = GLES20.glGetUniformLocation(getProgram(), "debug");
    }

    @Override
    public void onPreDrawArray() {
        super.onPreDrawArray();
        // Both inputs read the same buffer, two floats per vertex with stride 0, so the second and
        // third coordinate sets are identical.
        GLES20.glVertexAttribPointer(maInputTextureCoordinate2Handle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
        GLES20.glVertexAttribPointer(maInputTextureCoordinate3Handle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateBuffer);
        GLES20.glEnableVertexAttribArray(maInputTextureCoordinate2Handle);
        GLES20.glEnableVertexAttribArray(maInputTextureCoordinate3Handle);

        // The same values are written every frame: intensity 0.9, style 3, and debug, both flips
        // and intensityEditMode all 0.
        GLES20.glUniform1f(muIntensityHandle, 0.9f);

        GLES20.glUniform1i(muDebugHandle, 0);

        GLES20.glUniform1i(muFlipHorizontallyHandle, 0);
        GLES20.glUniform1i(muFlipVerticallyHandle, 0);

        GLES20.glUniform1i(muStyleHandle, 3);
        GLES20.glUniform1i(muIntensityEditModeHandle, 0);


    }

}
