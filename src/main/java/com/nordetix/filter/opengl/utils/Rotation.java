/*
 * Four quarter turns; TextureRotationUtil.getRotation uses ordinal times 90 degrees.
 */
package com.nordetix.filter.opengl.utils;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
