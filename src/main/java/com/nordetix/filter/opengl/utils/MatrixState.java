/*
 * Keeps the matrices for drawing a model: a current model matrix that translate and rotate
 * post-multiply, a stack to save and restore it, a look-at camera and a frustum projection.
 * setInitStack must run before the first translate or rotate, since the model matrix starts as all
 * zeros rather than identity.
 */
package com.nordetix.filter.opengl.utils;

import android.opengl.Matrix;

import java.util.Stack;

/**
 * A model matrix with a push/pop stack, a camera and a perspective projection. getFinalMatrix
 * gives projection * camera * model.
 */
public class MatrixState {
    private float[] mCurrentMatrix = new float[16];
    private final float[] mCameraMatrix = new float[16];
    private final float[] mProjectMatrix = new float[16];
    private final Stack<float[]> mStack = new Stack<>();

    public MatrixState() {
        Matrix.setIdentityM(mCameraMatrix, 0);
        Matrix.setIdentityM(mProjectMatrix, 0);
    }

    public void setInitStack() {
        Matrix.setIdentityM(mCurrentMatrix, 0);
        mStack.clear();
    }

    public void pushMatrix() {
        // Pushes a copy, so later translate and rotate calls do not change the saved matrix.
        mStack.push(mCurrentMatrix.clone());
    }

    public void popMatrix() {
        // Restores the last pushed matrix; popping an empty stack throws EmptyStackException.
        mCurrentMatrix = mStack.pop();
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(mCurrentMatrix, 0, x, y, z);
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(mCurrentMatrix, 0, angle, x, y, z);
    }

    public void setCamera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                          float upX, float upY, float upZ) {
        Matrix.setLookAtM(mCameraMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(mProjectMatrix, 0, left, right, bottom, top, near, far);
    }

    public float[] getFinalMatrix() {
        float[] viewModel = new float[16];
        float[] result = new float[16];
        // Camera times model first, then projection times that, so a vertex is moved by the model,
        // then viewed by the camera, then projected; a new array is returned on each call.
        Matrix.multiplyMM(viewModel, 0, mCameraMatrix, 0, mCurrentMatrix, 0);
        Matrix.multiplyMM(result, 0, mProjectMatrix, 0, viewModel, 0);
        return result;
    }
}
