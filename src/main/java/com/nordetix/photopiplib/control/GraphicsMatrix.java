/*
 * Wraps one Matrix whose translate, scale and rotate calls are each applied after the transform
 * built so far, then maps points and rectangles through it. Call order therefore matters, and
 * initMatrix adds a translation rather than resetting the matrix.
 */
package com.nordetix.photopiplib.control;

import android.graphics.Matrix;
import android.graphics.RectF;

public class GraphicsMatrix {
    private Matrix mGraphicsMatrix;

    public GraphicsMatrix(){
        mGraphicsMatrix=new Matrix();
    }

    public void initMatrix(float dx,float dy){
        mGraphicsMatrix.postTranslate(dx,dy);
    }

    public void translate(float dx,float dy){
        mGraphicsMatrix.postTranslate(dx, dy);
    }

    public void scale(float sx,float sy,float px,float py){
        mGraphicsMatrix.postScale(sx, sy, px, py);
    }

    public void rotate(float rx,float ry,float rz){
        mGraphicsMatrix.postRotate(rx, ry, rz);
    }

    public void mapPoints(float[] dst,float[] src){
        mGraphicsMatrix.mapPoints(dst, src);
    }

    public void mapRect(RectF dstRect,RectF srcRect){
        mGraphicsMatrix.mapRect(dstRect ,srcRect);
    }
}
