/*
 * Draws a texture on a quad through a linked shader program, with the image on texture unit 0 and
 * a 4x4 transform. init builds the program and looks up the shared handles, then calls onInited so
 * a subclass can look up its own. Each onDraw makes the program current and drains the on-draw
 * task queue. If the filter is inited, it then feeds the quad and texture coordinates, calls
 * onPreDrawArray, draws, and drains the after-draw queue. Rotation and the vertical mirror rewrite
 * the default texture coordinates; once any texture mapping is added, the filter draws once per
 * mapping instead of its own quad.
 */
package com.nordetix.filter.opengl.filter;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.nordetix.filter.opengl.bean.TextureMapping;
import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Draws a texture through a vertex and a fragment shader. The shaders take the attributes
 * "position" and "inputTextureCoordinate" and the sampler "inputImageTexture" (unit 0); the
 * matrices "uMVPMatrix" (the transform) and "uSTMatrix" (identity) are set when a shader has them.
 * Subclasses look up their own handles in onInited and set them in onPreDrawArray. The constructor
 * calls nothing a subclass overrides, since the subclass's fields are not set yet.
 */
public abstract class AbsOpenGLImageFilter implements RenderFilterInf {
    /**
     * The full clip-space quad in strip order bottom-left, bottom-right, top-left, top-right, two
     * floats per vertex, in the same order as TEXTURE_NO_ROTATION.
     */
    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Sent as uSTMatrix and used as the default transform; no method writes into it after the
     * static block, so every instance can share it.
     */
    private static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private final String mVertexShader;
    private final String mFragmentShader;
    private int mProgram;
    private int mPositionHandle;
    private int mTextureCoordinateHandle;
    private int mImageTextureHandle;
    private int mMVPMatrixHandle;
    private int mSTMatrixHandle;
    /**
     * Set by init and cleared by destroy; onDraw runs its tasks but skips drawing while it is
     * false.
     */
    private boolean mIsInited;

    /**
     * Direct buffers in native byte order, since GL reads vertex arrays from native memory.
     */
    private final FloatBuffer mCubeBuffer;
    /**
     * Rewritten in place by updateTextureCoordinates; onDraw(int) uses it only when no texture
     * mappings are set.
     */
    private final FloatBuffer mTextureBuffer;
    private final List<TextureMapping> mTextureMappings = new ArrayList<>();
    /**
     * Tasks can be queued from any thread and run on the GL thread inside onDraw; each queue is
     * locked on itself.
     */
    private final Queue<Runnable> mTaskRunOnDraw = new LinkedList<>();
    private final Queue<Runnable> mTaskRunAfterDraw = new LinkedList<>();

    /**
     * Held by reference, so later changes to an array passed to setTransformMatrix show in the
     * next draw.
     */
    private float[] mTransformMatrix = IDENTITY;
    private float mRotation;
    private boolean mMirrorVertical;
    /**
     * -1 until setSourceTexture is called; the drawing in this class does not read it.
     */
    private int mSourceTexture = -1;

    public AbsOpenGLImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        // 4 bytes per float, so 8 floats take 32 bytes.
        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCubeBuffer.put(CUBE).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
    }

    @Override
    public void init() {
        mProgram = OpenGLUtils.buildProgram(mVertexShader, mFragmentShader);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mImageTextureHandle = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        mIsInited = true;
        // Runs after the shared handles and mIsInited are set, so a subclass can use getProgram
        // here to look up its own handles.
        onInited();
    }

    @Override
    public void onInited() {
    }

    /**
     * Called with the program in use, the image bound to unit 0, just before the quad is drawn.
     */
    public void onPreDrawArray() {
    }

    @Override
    public boolean isInited() {
        return mIsInited;
    }

    public int getProgram() {
        return mProgram;
    }

    @Override
    public void onDraw(int textureId) {
        // With no mappings the filter's own quad is drawn once; otherwise each mapping is drawn in
        // turn and the own quad is not drawn.
        if (mTextureMappings.isEmpty()) {
            onDraw(textureId, mCubeBuffer, mTextureBuffer);
        } else {
            // Iterates over a copy, so a mapping added during a draw, by a queued task or
            // onPreDrawArray, does not throw ConcurrentModificationException and is drawn from the
            // next frame.
            for (TextureMapping mapping : new ArrayList<>(mTextureMappings)) {
                onDraw(textureId, mapping.getVertexBuffer(), mapping.getTextureBuffer());
            }
        }
    }

    /**
     * Runs the queued tasks with the program in use, then draws the four vertices as a strip.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before the on-draw tasks run, so a task that sets uniforms
        // sets them on this program.
        GLES20.glUseProgram(mProgram);
        runTasks(mTaskRunOnDraw);
        if (!mIsInited) {
            return;
        }
        // Rewinds both buffers, since GL reads from each buffer's current position.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mImageTextureHandle, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mSTMatrixHandle, 1, false, IDENTITY, 0);
        onPreDrawArray();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disables the arrays and unbinds the texture so the next filter's draw does not inherit
        // them.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        runTasks(mTaskRunAfterDraw);
    }

    private static void runTasks(Queue<Runnable> tasks) {
        // Other threads adding tasks wait while the queue drains; a task that adds to the same
        // queue while it runs has its new task run in this same pass, because the lock is
        // reentrant.
        synchronized (tasks) {
            while (!tasks.isEmpty()) {
                tasks.poll().run();
            }
        }
    }

    public void addTaskRunOnDraw(Runnable runnable) {
        synchronized (mTaskRunOnDraw) {
            mTaskRunOnDraw.add(runnable);
        }
    }

    public void addTaskRunAfterDraw(Runnable runnable) {
        synchronized (mTaskRunAfterDraw) {
            mTaskRunAfterDraw.add(runnable);
        }
    }

    @Override
    public void destroy() {
        mIsInited = false;
        GLES20.glDeleteProgram(mProgram);
    }

    /**
     * Turns the image by a multiple of 90 degrees.
     */
    @Override
    public void setTextureAngle(int degree) {
        mRotation = degree;
        updateTextureCoordinates();
    }

    @Override
    public void setMirrorVertical(boolean flag) {
        mMirrorVertical = flag;
        updateTextureCoordinates();
    }

    private void updateTextureCoordinates() {
        // Mirroring swaps the rect's top and bottom: with angle 0 the bottom-left vertex gets
        // (left, bottom), which is (0, 1) unmirrored and (0, 0) mirrored, so t runs the other way.
        RectF rect = mMirrorVertical ? new RectF(0, 1, 1, 0) : new RectF(0, 0, 1, 1);
        // clear resets position and limit so the eight new floats fill the buffer from index 0.
        mTextureBuffer.clear();
        // The angle is stored as a float and truncated to int here.
        mTextureBuffer.put(TextureRotationUtil.getImageCoordinateRotation((int) mRotation, rect)).position(0);
    }

    public float getRotation() {
        return mRotation;
    }

    /**
     * Sets the angle only; the texture coordinates stay as they are until setTextureAngle or
     * setMirrorVertical rebuilds them.
     */
    public void setRoatation(float degree) {
        mRotation = degree;
    }

    /**
     * Replaces the whole transform with a pure translation in clip-space units, so x = 1 moves the
     * image right by half the view's width.
     */
    public void setTranslate(float x, float y, float z) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, z);
        mTransformMatrix = matrix;
    }

    /**
     * The 4x4 matrix given to "uMVPMatrix".
     */
    public void setTransformMatrix(float[] matrix) {
        mTransformMatrix = matrix;
    }

    @Override
    public void setDeviceOrientation(int orientation) {
    }

    @Override
    public void onViewChange(int width, int height) {
    }

    @Override
    public void onTextureSizeChange(int width, int height) {
    }

    @Override
    public void setSpecIntensity(float intensity) {
    }

    @Override
    public void setSourceTexture(int texture) {
        mSourceTexture = texture;
    }

    @Override
    public int getSourceTexture() {
        return mSourceTexture;
    }

    @Override
    public void addVertextAndTextureCoordinate(TextureMapping tm) {
        // After the first mapping is added, onDraw(int) draws the mappings instead of the default
        // quad; clearTextureMappings brings the default back.
        mTextureMappings.add(tm);
    }

    @Override
    public void addVertextAndTextureCoordinate(Collection<TextureMapping> tm) {
        mTextureMappings.addAll(tm);
    }

    public void clearTextureMappings() {
        mTextureMappings.clear();
    }

    @Override
    public void setBoarder(float[] scaledNodes) {
    }

    @Override
    public void setBoarderEnable(boolean enable) {
    }
}
