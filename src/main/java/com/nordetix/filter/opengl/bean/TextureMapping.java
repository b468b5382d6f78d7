package com.nordetix.filter.opengl.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One extra quad a filter draws: four vertices in strip order and the texture coordinates each of
 * them samples.
 */
public class TextureMapping {
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTextureBuffer;

    public TextureMapping(float[] vertices, float[] textureCoordinates) {
        mVertexBuffer = toBuffer(vertices);
        mTextureBuffer = toBuffer(textureCoordinates);
    }

    public FloatBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    public FloatBuffer getTextureBuffer() {
        return mTextureBuffer;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
