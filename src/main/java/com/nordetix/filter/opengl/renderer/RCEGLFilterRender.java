/*
 * Shows one bitmap on a GLSurfaceView through a replaceable RenderFilterInf. setBitmap, setFilter
 * and destroy queue Runnables that onDrawFrame runs: on-draw tasks before the filter draws, and
 * after-draw tasks once it has drawn. onSurfaceCreated resets the held GL ids and reloads a kept
 * bitmap. onSurfaceChanged sets the viewport and rebuilds an offscreen framebuffer, its color
 * texture and a pass-through program, which onDrawToBuffer uses to copy a texture offscreen. The
 * filter is given the view size and image size whenever they change.
 */
package com.nordetix.filter.opengl.renderer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.nordetix.filter.opengl.filter.RenderFilterInf;
import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RCEGLFilterRender implements GLSurfaceView.Renderer {

    /**
     * The position is multiplied by uMVPMatrix on the right and the texture coordinate by
     * uSTMatrix. onDrawToBuffer sets both to identity, so the quad and the image pass through
     * unchanged.
     */
    private final String mBufferVertexShader = "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition*uMVPMatrix;\n" +
            "  vTextureCoord =(uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private final String mBufferFragmentShader = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private float[] mSTMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];


    private int mWidth;
    private int mHeight;


    private int mProgramBuffer;
    private int mInputTextureCoordinateLoationBuffer;
    private int mPositionLocationBuffer;
    private int mInputTextureLocationBuffer;
    private int mTextureMatrixLocationBuffer;
    private int muMVPMatrixHandleBuffer;

    /**
     * -1 marks that no such GL object exists yet.
     */
    private int mFrameBuffer = -1;
    private int mRenderBuffer = -1;
    private int mFrameTexture = -1;
    private FloatBuffer mCubeBuffer;
    private FloatBuffer mImageBuffer;

    private boolean wrote = false;

    private final static int NO_BUFFER = -1;
    /**
     * A full-screen quad in clip space, ordered bottom-left, bottom-right, top-left, top-right,
     * the corner order that a four-vertex triangle strip draws as two triangles.
     */
    private final float[] CUBE = new float[]{
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private FloatBuffer mImageBufferBuffer;
    private int mTextureLocation = NO_BUFFER;
    private Bitmap mBitmap;
    // 实际的图像大小.
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Filled from any thread under each queue's own lock and drained in insertion order on the GL
     * thread in onDrawFrame.
     */
    private Queue<Runnable> mTaskRunOnDraw;
    private Queue<Runnable> mTaskRunAfterDraw;

    private RectF mClipRectF;
    private int mAngle;

    // realize filter.
    private RenderFilterInf mFilter;

    private int mDeviceOrientation;

    /**
     * mAngle and the clip rect are stored before initVertex, which reads them. The clip rect is
     * copied into a new RectF, so later changes to the caller's object are not seen. The bitmap is
     * only queued here; its texture is created on the first frame.
     */
    public RCEGLFilterRender(Bitmap bitmap, int angle, int deviceOrientation,RectF clipRectF) {
        mTaskRunOnDraw = new LinkedList<>();
        mTaskRunAfterDraw = new LinkedList<>();
        mClipRectF = new RectF();
        this.mDeviceOrientation=deviceOrientation;
        mAngle = angle;
        mClipRectF.set(clipRectF);
        // 初始化顶点坐标.
        initVertex(true);
        // 初始化纹理.
        setBitmap(bitmap);
    }

    /**
     * Needs a live context, so it runs from onSurfaceChanged. The program's locations are read
     * before the framebuffer is built.
     */
    private void initBufferProgram(int width, int height) {
        mProgramBuffer = OpenGLUtils.buildProgram(mBufferVertexShader, mBufferFragmentShader);
        mInputTextureCoordinateLoationBuffer = GLES20.glGetAttribLocation(mProgramBuffer,
                "aTextureCoord");
        mPositionLocationBuffer = GLES20.glGetAttribLocation(mProgramBuffer,
                "aPosition");
        mInputTextureLocationBuffer = GLES20.glGetUniformLocation(mProgramBuffer,
                "sTexture");
        mTextureMatrixLocationBuffer = GLES20.glGetUniformLocation(mProgramBuffer,
                "uSTMatrix");
        muMVPMatrixHandleBuffer = GLES20.glGetUniformLocation(mProgramBuffer,
                "uMVPMatrix");
        initBuffer(width, height);
    }

    private void initBuffer(int width, int height) {
        // initFrameBuffer leaves the framebuffer bound, so the texture attaches to it; binding 0
        // afterwards sends later drawing back to the window surface.
        initFrameBuffer(width, height);
        mFrameTexture = getFrameBufferTexture(width, height);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void initFrameBuffer(int width, int height) {
        int[] buffer = new int[1];
        GLES20.glGenFramebuffers(1, buffer, 0);
        mFrameBuffer = buffer[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
    }

    /**
     * Creates a 16-bit depth renderbuffer of the given size and leaves it bound.
     */
    private void initRenderBuffer(int width, int height) {
        int[] buffer = new int[1];
        GLES20.glGenRenderbuffers(1, buffer, 0);
        mRenderBuffer = buffer[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBuffer);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
                GLES20.GL_DEPTH_COMPONENT16, width, height);
    }

    /**
     * Allocates zero-filled RGBA storage at four bytes per pixel, so 1080x1920 needs 8,294,400
     * bytes. Edges clamp and both filters are linear. The texture is unbound before its id is
     * returned.
     */
    private int getFrameBufferTexture(int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                width,
                height,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                ByteBuffer.allocateDirect(new int[width * height].length * 4).order(ByteOrder.nativeOrder()).asIntBuffer()
        );
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // 放大和缩小过滤都使用线性过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        // 解绑当前绑定的.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    /**
     * 绘制到缓冲区.
     */
    public void onDrawToBuffer(int inputTextureId, FloatBuffer mVertexBuffer, FloatBuffer mTextureBuffer) {
        // 绑定frame buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        // 也绑定纹理.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameTexture, 0);

        // This clears the offscreen texture, not the window, because the framebuffer was bound
        // just above.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // 激活program.
        GLES20.glUseProgram(mProgramBuffer);

        // 顶点属性.
        ((Buffer) mVertexBuffer).position(0);
        // 将坐标放入顶点属性.
        GLES20.glVertexAttribPointer(mPositionLocationBuffer, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        // 启动顶点属性.
        GLES20.glEnableVertexAttribArray(mPositionLocationBuffer);

        // 纹理属性.
        ((Buffer) mTextureBuffer).position(0);
        // 传递纹理坐标.
        GLES20.glVertexAttribPointer(mInputTextureCoordinateLoationBuffer, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        // 启动.
        GLES20.glEnableVertexAttribArray(mInputTextureCoordinateLoationBuffer);

        // 绑定纹理,并且激活纹理单元.
        //激活指定纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定纹理ID到纹理单元
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
        // 传递纹理给片段着色器.
        GLES20.glUniform1i(mInputTextureLocationBuffer, 0);

        // 设置uniform变量.
        Matrix.setIdentityM(mSTMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureMatrixLocationBuffer, 1, false, mSTMatrix, 0);
        Matrix.setIdentityM(mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(muMVPMatrixHandleBuffer, 1, false, mMVPMatrix, 0);

        // 绘制.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 禁用顶点属性.
        GLES20.glDisableVertexAttribArray(mPositionLocationBuffer);
        // Attributes, texture and framebuffer are released so the next draw starts on the window
        // surface with default bindings.
        GLES20.glDisableVertexAttribArray(mInputTextureCoordinateLoationBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


    }

    /**
     * Deletes only the framebuffer name and leaves mFrameBuffer unchanged; callers reset it, and
     * the attached texture is deleted separately.
     */
    private void deleteBuffer() {
        if (mFrameBuffer != -1)
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
    }

    /**
     * Queued because GL calls must run on the GL thread. Only the first bitmap is loaded; later
     * calls do nothing until destroy resets mTextureLocation to -1. The bitmap must stay usable
     * until the next frame; a new GL context loads it again while it isn't recycled.
     */
    public void setBitmap(final Bitmap bitmap) {
        // 肯定在render里面执行.
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mTextureLocation == NO_BUFFER) {
                    // 加载纹理.
                    mTextureLocation = OpenGLUtils.loadTexture(bitmap, mTextureLocation);
                    mImageWidth = bitmap.getWidth();
                    mImageHeight = bitmap.getHeight();
                    mBitmap = bitmap;
                    // 告诉filter纹理信息.
                    if (mFilter != null) {
                        // If there is no filter yet, setFilter passes these sizes itself later.
                        mFilter.onTextureSizeChange(mImageWidth, mImageHeight);
                    }
                }
            }
        });

    }

    /**
     * Refers to the shared array itself rather than a copy; initVertex only reads it.
     */
    private final float[] IMAGE = TextureRotationUtil.TEXTURE_NO_ROTATION;

    /**
     * Fills three direct buffers: CUBE as vertices, IMAGE as texture coordinates, and coordinates
     * from getImageCoordinateRotation for mAngle and the clip rect. Negative angles get 360 added
     * first, so -90 becomes 270, while -450 gives -90 and stays negative.
     */
    private void initVertex(boolean isInverted) {

        /**---------------顶点部分-----------------*/
        // 传递全部顶点坐标
        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mCubeBuffer.put(CUBE)).position(0);

        /**---------------纹理部分-----------------*/
        // 传递全部纹理坐标
        mImageBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mImageBuffer.put(isInverted ? IMAGE : IMAGE)).position(0);

        // 纠正角度
        float[] coord = TextureRotationUtil.getImageCoordinateRotation(mAngle >= 0 ? mAngle : mAngle + 360, mClipRectF);
        mImageBufferBuffer = ByteBuffer.allocateDirect(coord.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mImageBufferBuffer.put(coord)).position(0);
    }

    public void setFilter(final RenderFilterInf render) {
        // Runs on the GL thread. Because the constructor queues setBitmap first and tasks run in
        // order, the image size is already set on first use. Passing the same instance again does
        // nothing. Passing null destroys the old filter and then fails at setDeviceOrientation.
        this.addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mFilter != render) {
                    if (mFilter != null) {
                        mFilter.destroy();
                    }
                    mFilter = render;
                    mFilter.setDeviceOrientation(mDeviceOrientation);
                    mFilter.init();
                    mFilter.onViewChange(mWidth, mHeight);
                    mFilter.onTextureSizeChange(mImageWidth, mImageHeight);
                }
            }
        });

    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Transparent black, so cleared areas have alpha 0.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // 关闭深度测试
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        // Ids from a previous context are not valid here.
        mFrameBuffer = -1;
        mFrameTexture = -1;
        mProgramBuffer = 0;
        mTextureLocation = NO_BUFFER;
        // Reloads the kept bitmap into the new context. If the bitmap is recycled or absent, the
        // id stays -1 and a later setBitmap can load one.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mTextureLocation = OpenGLUtils.loadTexture(mBitmap, NO_BUFFER);
        }
        if (mFilter != null)
            mFilter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mWidth = width;
        mHeight = height;
        if (mFilter != null)
            mFilter.onViewChange(width, height);

        // The old framebuffer, its texture and program are deleted before new ones sized to the
        // surface are built.
        deleteBuffer();
        // Right after onSurfaceCreated these hold -1 and 0, so no id from a lost context is
        // deleted.
        if (mFrameTexture != -1)
            OpenGLUtils.deleteTexture(mFrameTexture);
        if (mProgramBuffer != 0)
            GLES20.glDeleteProgram(mProgramBuffer);
        initBufferProgram(width, height);


    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        // 清屏颜色和深度缓存
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


        // Draining holds the lock, so other threads' adds wait until it ends and then run on the
        // next frame. A task queued by a running task on this thread gets in, because the lock is
        // reentrant, and runs in this same loop since the size is rechecked.
        synchronized (mTaskRunOnDraw) {
            while (mTaskRunOnDraw.size() > 0) {
                mTaskRunOnDraw.poll().run();
            }
        }

        // The filter draws after pending tasks, so a bitmap or filter queued earlier is in place
        // for this frame.
        if (mFilter != null) {
            mFilter.onDraw(mTextureLocation);
        }

        synchronized (mTaskRunAfterDraw) {
            while (mTaskRunAfterDraw.size() > 0) {
                mTaskRunAfterDraw.poll().run();
            }
        }

    }

    /**
     * Queued after the draw so that the current frame completes first. Resetting mTextureLocation
     * to -1 lets a later setBitmap load again, and clearing mBitmap stops onSurfaceCreated from
     * reloading it.
     */
    public void destroy() {
        addTaskRunAfterDraw(new Runnable() {
            @Override
            public void run() {
                OpenGLUtils.deleteTexture(mTextureLocation);
                OpenGLUtils.deleteTexture(mFrameTexture);
                deleteBuffer();
                mFrameBuffer = -1;
                mFrameTexture = -1;
                mTextureLocation = -1;
                mBitmap = null;
                if (mFilter != null) {
                    mFilter.destroy();
                    mFilter = null;
                }
                Log.e("destroy", "render destroied");

            }
        });
    }

    public void addTaskRunOnDraw(final Runnable runnable) {
        synchronized (mTaskRunOnDraw) {
            mTaskRunOnDraw.add(runnable);
        }
    }

    public void addTaskRunAfterDraw(final Runnable runnable) {
        synchronized (mTaskRunAfterDraw) {
            mTaskRunAfterDraw.add(runnable);
        }
    }

}
