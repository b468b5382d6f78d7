package com.nordetix.filter.opengl.utils;

import android.graphics.RectF;

/**
 * Texture coordinates for the full quad whose vertices come in strip order bottom-left,
 * bottom-right, top-left, top-right. A bitmap is uploaded with its first row at t = 0, so
 * TEXTURE_NO_ROTATION shows it upright.
 */
public class TextureRotationUtil {

    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * The coordinates of the crop rect (in texture space, top above bottom) turned clockwise by
     * angle degrees, a multiple of 90.
     */
    public static float[] getImageCoordinateRotation(int angle, RectF crop) {
        // The crop's corners going round the quad: bottom-left, bottom-right, top-right, top-left.
        float[][] corners = {
                {crop.left, crop.bottom}, {crop.right, crop.bottom}, {crop.right, crop.top}, {crop.left, crop.top}
        };
        int shift = ((angle / 90) % 4 + 4) % 4;
        // The quad's vertices in the same round order, as indexes into the strip order.
        int[] strip = {0, 1, 3, 2};
        float[] result = new float[8];
        for (int i = 0; i < 4; i++) {
            float[] corner = corners[(i + shift) % 4];
            result[strip[i] * 2] = corner[0];
            result[strip[i] * 2 + 1] = corner[1];
        }
        return result;
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] result = getImageCoordinateRotation(rotation.ordinal() * 90, new RectF(0, 0, 1, 1));
        for (int i = 0; i < result.length; i += 2) {
            if (flipHorizontal) {
                result[i] = 1 - result[i];
            }
            if (flipVertical) {
                result[i + 1] = 1 - result[i + 1];
            }
        }
        return result;
    }
}
