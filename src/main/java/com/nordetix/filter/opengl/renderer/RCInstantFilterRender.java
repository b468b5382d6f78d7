/*
 * Shows the camera preview through an optional filter in two GL passes. Camera frames land in an
 * external OES texture through a SurfaceTexture, and onDrawToBuffer draws them into an offscreen
 * framebuffer sized to the preview. The framebuffer's 2D texture then goes to the current
 * RenderFilterInf, which draws it into the surface viewport. Other threads hand GL work to two
 * locked Runnable queues, which onDrawFrame empties before and after drawing. onFrameAvailable and
 * onDrawToBuffer share a frame flag under the instance lock. onSurfaceCreated must run before
 * onSurfaceChanged, and onDrawFrame needs the program and framebuffer that onSurfaceChanged
 * builds.
 */
package com.nordetix.filter.opengl.renderer;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.nordetix.filter.opengl.filter.RenderFilterGroupInf;
import com.nordetix.filter.opengl.filter.RenderFilterInf;
import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RCInstantFilterRender implements SurfaceTexture.OnFrameAvailableListener,
        GLSurfaceView.Renderer {
    /**
     * Marks framebuffer, renderbuffer and frame texture ids that have not been created yet, so
     * deleteBuffer skips them.
     */
    private static final int NO_BUFFER = -1;
    /**
     * Passes positions through unchanged and multiplies texture coordinates by the SurfaceTexture
     * transform matrix, so the crop and orientation of the camera image are applied.
     */
    private final String mBufferVertexShader = "" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord =(uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";
    /**
     * The camera's SurfaceTexture output can only be sampled through samplerExternalOES, which
     * needs this extension directive.
     */
    private final String mBufferFragmentShader = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * Four clip-space (x, y) corners covering the whole viewport, in the order bottom-left,
     * bottom-right, top-left, top-right, which a GL_TRIANGLE_STRIP turns into two triangles.
     */
    private final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * IMAGE feeds the filter pass and IMAGE_BUFFER feeds the camera-to-framebuffer pass; each is
     * its own copy of the unrotated coordinates.
     */
    private final float[] IMAGE = Arrays.copyOf(TextureRotationUtil.TEXTURE_NO_ROTATION,
            TextureRotationUtil.TEXTURE_NO_ROTATION.length);
    private final float[] IMAGE_BUFFER = Arrays.copyOf(TextureRotationUtil.TEXTURE_NO_ROTATION,
            TextureRotationUtil.TEXTURE_NO_ROTATION.length);
    /**
     * Texture target used to bind the camera texture; binding it as GL_TEXTURE_2D would not sample
     * it.
     */
    private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
    private RenderFilterInf mFilter;
    /**
     * GL name of the external texture that the SurfaceTexture fills with camera frames;
     * onSurfaceCreated creates it.
     */
    private int mSurfaceTexture = -1;
    private Camera mCamera;
    /**
     * Column-major 4x4 matrix from getTransformMatrix, refreshed only when a frame is latched in
     * onDrawToBuffer.
     */
    private float[] mSTMatrix = new float[16];
    private SurfaceTexture mTexture;
    private float mAngle;
    private FloatBuffer mCubeBuffer;
    private FloatBuffer mImageBuffer;
    private int mPositionLocationBuffer;
    private int mInputTextureCoordinateLoationBuffer;
    private FloatBuffer mImageBufferBuffer;
    private int mTextureMatrixLocationBuffer;
    private int mInputTextureLocationBuffer;
    private int mProgramBuffer;
    /**
     * Sizes the offscreen framebuffer, the first-pass viewport and the filter's texture size.
     */
    private Camera.Size mCameraPreviewSize;
    /**
     * Surface size from onSurfaceChanged, used for the second-pass viewport and the filter's view
     * size.
     */
    private int mWidth;
    private int mHeight;
    private int mFrameBuffer = -1;
    private int mRenderBuffer = -1;
    private int mFrameTexture = -1;
    /**
     * Guarded by synchronized(this), because onFrameAvailable may run on a different thread from
     * the renderer.
     */
    private Boolean mIsFrameAvailable = false;
    /**
     * Each queue is locked on itself; any thread may add, and only onDrawFrame removes, in FIFO
     * order.
     */
    private Queue<Runnable> mTaskRunOnDraw = new LinkedList<>();
    private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<>();

    /**
     * Does no GL work, so it can run off the GL thread; at this point no filter is set, so the
     * size notice does nothing.
     */
    public RCInstantFilterRender(Camera camera) {
        initCamera(camera);
    }

    /**
     * Clears the frame flag so the next draw does not call updateTexImage until a frame has
     * arrived after the switch.
     */
    private void initCamera(final Camera camera) {
        mCamera = camera;
        mCameraPreviewSize = mCamera.getParameters().getPreviewSize();
        changeFilterTextureSize(mCameraPreviewSize.width, mCameraPreviewSize.height);
        synchronized (this) {
            mIsFrameAvailable = false;
        }

    }

    /**
     * Queued because it recreates GL framebuffers, which must happen on the render thread during
     * the next onDrawFrame; the new camera is attached to the existing SurfaceTexture.
     */
    public void setCamera(final Camera camera) throws IOException {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // 初始化数据
                initCamera(camera);
                initVertex(mCameraPreviewSize, mWidth, mHeight);
                // Deletes the old GL objects before initBuffer overwrites their ids; otherwise
                // they could no longer be freed.
                deleteBuffer();
                initBuffer(mCameraPreviewSize.width, mCameraPreviewSize.height);
                // 设置surfaceTexture
                try {
                    mCamera.setPreviewTexture(mTexture);
                    mCamera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds three direct native-order float buffers, since GL reads vertex data from native
     * memory; position(0) rewinds each buffer after put so GL starts at the first float.
     */
    private void initVertex(Camera.Size cameraPreviewSize, int width, int height) {
        float ratio1 = (float) width / height;
        int imageWidth = cameraPreviewSize.width;
        int imageHeight = cameraPreviewSize.height;

        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mCubeBuffer.put(CUBE).position(0);

        mImageBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mImageBuffer.put(IMAGE).position(0);

        mImageBufferBuffer = ByteBuffer.allocateDirect(IMAGE_BUFFER.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mImageBufferBuffer.put(IMAGE_BUFFER).position(0);
    }

    /**
     * Queued so destroy and init run on the GL thread; passing the current filter again does
     * nothing, and a new filter is given the preview and surface sizes right after init.
     */
    public void setFilter(final RenderFilterInf filter) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mFilter != filter) {
                    if (mFilter != null) {
                        mFilter.destroy();
                    }
                    mFilter = filter;
                    mFilter.init();
                    changeFilterTextureSize(mCameraPreviewSize.width, mCameraPreviewSize.height);
                    changeFilterViewPort(mWidth, mHeight);

                }
            }
        });

    }

    /**
     * Runs on the caller's thread, not through the queue, and needs a filter already set; for
     * example, progress 75 becomes intensity 0.75.
     */
    public void setFilterProgress(int progress) {
        mFilter.setSpecIntensity(progress / 100.0f);
    }

    /**
     * Only a group filter uses index to choose which member's intensity to set; any other filter
     * gets the single intensity, as in the method above.
     */
    public void setFilterProgress(int index, int progress) {
        if (mFilter instanceof RenderFilterGroupInf) {
            ((RenderFilterGroupInf) mFilter).setSpecIntensity(index, progress / 100.0f);

        } else {
            mFilter.setSpecIntensity(progress / 100.0f);
        }

    }

    /**
     * A new context makes every earlier GL name invalid, so the ids are reset, a fresh external
     * texture and SurfaceTexture are created, the camera is pointed at them and the filter is
     * initialised again.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Ids from a previous context are not valid here.
        mFrameBuffer = NO_BUFFER;
        mRenderBuffer = NO_BUFFER;
        mFrameTexture = NO_BUFFER;
        // Zero makes the glDeleteProgram call in onSurfaceChanged harmless, because GL ignores
        // deleting program 0.
        mProgramBuffer = 0;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mSurfaceTexture = textures[0];
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mSurfaceTexture);

        // Detaches and releases the SurfaceTexture left from an earlier context before replacing
        // it, so it stops reporting frames.
        if (mTexture != null) {
            mTexture.setOnFrameAvailableListener(null);
            mTexture.release();
        }
        mTexture = new SurfaceTexture(mSurfaceTexture);
        mTexture.setOnFrameAvailableListener(this);
        try {
            mCamera.setPreviewTexture(mTexture);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mFilter != null) {
            mFilter.init();
        }

    }

    /**
     * Compiles the first-pass program and looks up its attribute and uniform locations, then
     * builds the framebuffer at the given size, which is the camera preview size.
     */
    private void initBufferProgram(int width, int height) {
        mProgramBuffer = OpenGLUtils.buildProgram(mBufferVertexShader, mBufferFragmentShader);
        mInputTextureCoordinateLoationBuffer = GLES20.glGetAttribLocation(mProgramBuffer, "aTextureCoord");
        mPositionLocationBuffer = GLES20.glGetAttribLocation(mProgramBuffer, "aPosition");
        mInputTextureLocationBuffer = GLES20.glGetUniformLocation(mProgramBuffer, "sTexture");
        mTextureMatrixLocationBuffer = GLES20.glGetUniformLocation(mProgramBuffer, "uSTMatrix");
        initBuffer(width, height);
    }

    /**
     * Rebuilds everything that depends on size: old buffers and program are deleted first, then
     * new ones are built at the preview size, and the filter gets the new surface size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // 初始化vertex
        initVertex(mCameraPreviewSize, mWidth, mHeight);
        deleteBuffer();
        GLES20.glDeleteProgram(mProgramBuffer);
        // 初始化buffer
        initBufferProgram(mCameraPreviewSize.width, mCameraPreviewSize.height);
        changeFilterViewPort(width, height);
    }

    private void changeFilterViewPort(int width, int height) {
        if (mFilter != null) {
            mFilter.onViewChange(width, height);
        }
    }

    /**
     * The filter's texture size is the camera preview size, not the surface size.
     */
    private void changeFilterTextureSize(int width, int height) {
        if (mFilter != null) {

            mFilter.onTextureSizeChange(width, height);
        }
    }

    /**
     * Order per frame: clear, run queued tasks, draw the camera into the framebuffer at the
     * preview size, filter that texture onto the screen at the surface size, then run after-draw
     * tasks. Tasks run while the queue lock is held, so a thread adding a task waits until the
     * queue is empty.
     */
    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        synchronized (mTaskRunOnDraw) {
            while (mTaskRunOnDraw.size() > 0) {
                mTaskRunOnDraw.poll().run();
            }
        }
        //将摄像头的纹理绘制到FBO上去
        GLES20.glViewport(0, 0, mCameraPreviewSize.width, mCameraPreviewSize.height);
        // Uses the unrotated IMAGE_BUFFER coordinates; orientation comes only from mSTMatrix.
        onDrawToBuffer(mSurfaceTexture, mCubeBuffer, mImageBufferBuffer);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        //将FBO的纹理绘制到SurfaceView上去
        if (mFilter != null) {
            mFilter.setSourceTexture(mFrameTexture);
            mFilter.onDraw(mFrameTexture, mCubeBuffer, mImageBuffer);
        }
        // After-draw tasks, such as destroy, run only after the frame's draw calls, so the objects
        // they delete are no longer needed for this frame.
        synchronized (mTaskRunAfterDraw) {
            while (!mTaskRunAfterDraw.isEmpty()) {
                mTaskRunAfterDraw.poll().run();
            }
        }

    }

    /**
     * Queued, so cleanup only happens if another frame is drawn afterwards; it frees both
     * textures, the framebuffer objects, the SurfaceTexture and the filter.
     */
    public void destroy() {
        addTaskRunAfterDraw(new Runnable() {
            @Override
            public void run() {
                OpenGLUtils.deleteTexture(mFrameTexture);
                OpenGLUtils.deleteTexture(mSurfaceTexture);
                deleteBuffer();
                mFrameTexture = -1;
                if (mTexture != null) {
                    mTexture.setOnFrameAvailableListener(null);
                    mTexture.release();
                    mTexture = null;
                }
                if (mFilter != null) {
                    mFilter.destroy();
                    mFilter = null;
                }
                Log.e("destroy", "render destroied");
            }
        });

    }

    private void releaseCamera() {
        try {
            mCamera.setPreviewTexture(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect at the start of the next onDrawFrame, in the order tasks were added.
     */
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

    public void setAngle(float angle) {
        mAngle = angle;
    }

    /**
     * Attach calls act on the framebuffer that is currently bound, which initFrameBuffer leaves
     * bound; binding 0 at the end returns drawing to the screen.
     */
    private void initBuffer(int width, int height) {
        initFrameBuffer(width, height);
        initRenderBuffer(width, height);
        mFrameTexture = getFrameBufferTexture(width, height);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                mFrameTexture,
                0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER,
                mRenderBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Leaves the new framebuffer bound, which the attach calls in initBuffer rely on.
     */
    private void initFrameBuffer(int width, int height) {
        int[] params = new int[1];
        GLES20.glGenFramebuffers(1, params, 0);
        mFrameBuffer = params[0];
        //绑定生成的frameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
    }

    /**
     * A 16-bit depth buffer the same size as the color texture; in ES 2.0, attachments of
     * different sizes leave the framebuffer incomplete.
     */
    private void initRenderBuffer(int width, int height) {
        int[] params = new int[1];
        //生成一个RenderBuffer
        GLES20.glGenRenderbuffers(1, params, 0);
        mRenderBuffer = params[0];
        //将生成的renderbuffer对应到GL_RENDERBUFFER上面
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBuffer);
        //分配一块16位的空间
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
                GLES20.GL_DEPTH_COMPONENT16,
                width,
                height);
    }

    /**
     * Creates an empty RGBA byte texture as the color target. The direct buffer takes
     * width*height*4 bytes, for example 1280x720 gives 3,686,400. Both filters use GL_LINEAR and
     * both wraps use CLAMP_TO_EDGE, which ES 2.0 requires for non-power-of-two textures without
     * mipmaps.
     */
    private int getFrameBufferTexture(int width, int height) {
        int[] textures = new int[1];
        //创建纹理图片
        int[] params = new int[]{
                GLES20.GL_NEAREST, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE
        };
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        IntBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,
                0, GLES20.GL_RGBA, width, height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, params[2]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, params[3]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, params[1]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, params[1]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    /**
     * 将摄像头的纹理绘制到一个FrameBuffer上去，相当于切一个中间层
     */
    public void onDrawToBuffer(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Binds and reattaches the offscreen target every frame, then clears it so the previous
        // frame's pixels do not show through.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameTexture, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER,
                mRenderBuffer);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Uses the same lock as onFrameAvailable; once the flag is true, each draw latches the
        // newest camera image and its transform.
        synchronized (this) {
            if (mIsFrameAvailable && mTexture != null) {
                mTexture.updateTexImage();
                mTexture.getTransformMatrix(mSTMatrix);
            }

        }
        GLES20.glUseProgram(mProgramBuffer);
        // glVertexAttribPointer reads from the buffer's current position, so it is rewound to
        // start at the first (x, y) pair; stride 0 means the pairs are tightly packed.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionLocationBuffer, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mPositionLocationBuffer);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mInputTextureCoordinateLoationBuffer, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mInputTextureCoordinateLoationBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 这里需要绑定到GL_TETURE_EXTERNAL_OES 不能使用GL_TEXTURE_2D
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        // Sampler unit 0 matches the glActiveTexture(GL_TEXTURE0) call above.
        GLES20.glUniform1i(mInputTextureLocationBuffer, 0);
        GLES20.glUniformMatrix4fv(mTextureMatrixLocationBuffer, 1, false, mSTMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLocationBuffer);
        GLES20.glDisableVertexAttribArray(mInputTextureCoordinateLoationBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Unbinding the framebuffer makes the filter pass draw to the window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * May be called on any thread; it only sets the flag and does not itself start a draw.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            mIsFrameAvailable = true;
        }

    }

    /**
     * Ids are not reset to NO_BUFFER after deleting; setCamera and onSurfaceChanged follow this
     * call with initBuffer, which assigns new ids.
     */
    private void deleteBuffer() {
        if (mFrameBuffer != NO_BUFFER) {
            int[] params = new int[1];
            params[0] = mFrameBuffer;
            GLES20.glDeleteFramebuffers(1, params, 0);
        }
        if (mRenderBuffer != NO_BUFFER) {
            int[] params = new int[1];
            params[0] = mRenderBuffer;
            GLES20.glDeleteRenderbuffers(1, params, 0);
        }
        if (mFrameTexture != NO_BUFFER) {
            GLES20.glDeleteTextures(1, new int[]{mFrameTexture}, 0);
        }
    }


}
