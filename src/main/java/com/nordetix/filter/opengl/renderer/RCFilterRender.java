/*
 * Renders a bitmap texture through a swappable filter on a GLSurfaceView. A flag chosen at
 * construction picks between two sets of vertex and texture coordinates. setBitmap, setFilter and
 * destroy only queue runnables: onDrawFrame runs the queued loads first, then lets the filter draw
 * the texture, then runs the release tasks. The texture name, image size and view size are shared
 * between these steps, and setCameraRotation rewrites the texture coordinates in place.
 */
package com.nordetix.filter.opengl.renderer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.nordetix.filter.opengl.filter.RenderFilterInf;
import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.Rotation;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RCFilterRender implements GLSurfaceView.Renderer {
    private int mWidth;
    private int mHeight;

    private final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Quad for the output mode, listing vertices top-left, bottom-left, top-right, bottom-right.
     * It pairs one-to-one with IMAGE_OUTPUT, so the top-left vertex samples texture coordinate
     * (0,1).
     */
    private final float CUBE_OUTPUT[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f,
    };

    private final float IMAGE[] = TextureRotationUtil.TEXTURE_NO_ROTATION;
    private final float IMAGE_OUTPUT[] = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };
    private int mImageWidth;
    private int mImageHeight;
    private RenderFilterInf mFilter;
    private FloatBuffer mCubeBuffer;
    private FloatBuffer mImageBuffer;

    /**
     * -1 while no texture is loaded; setBitmap loads only when it is -1.
     */
    private int mTextureLocation = -1;

    private Queue<Runnable> mTaskRunOnDraw = new LinkedList<>();
    private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<>();

    public RCFilterRender(Bitmap bitmap,boolean output){
        initVertex(output);
        setBitmap(bitmap);
    }

    public RCFilterRender(boolean output){
        initVertex(output);
    }

    public void setBitmap(final Bitmap bitmap){
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Only the first bitmap is taken: later calls are dropped while a texture exists,
                // until destroy resets the name to -1.
                if(mTextureLocation == -1){
                    mTextureLocation = OpenGLUtils.loadTexture(bitmap,mTextureLocation);
                    mImageWidth = bitmap.getWidth();
                    mImageHeight = bitmap.getHeight();
                    if(null != mFilter){
                        mFilter.onTextureSizeChange(mImageWidth,mImageHeight);
                    }
                }
            }
        });
    }

    /**
     * Both buffers hold 8 floats, sized from CUBE and IMAGE, so the output arrays must have the
     * same length.
     */
    private void initVertex(boolean output){

        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length*4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mCubeBuffer.put(output?CUBE_OUTPUT:CUBE).position(0);

        mImageBuffer = ByteBuffer.allocateDirect(IMAGE.length*4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mImageBuffer.put(output?IMAGE_OUTPUT:IMAGE).position(0);

    }

    public void setFilter(final RenderFilterInf filter){
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Setting the current filter again is a no-op; a new one gets init plus the
                // current view and image sizes.
                if(mFilter!=filter){
                    if(null !=mFilter){
                        mFilter.destroy();
                    }
                    mFilter = filter;
                    mFilter.init();
                    mFilter.onViewChange(mWidth,mHeight);
                    mFilter.onTextureSizeChange(mImageWidth,mImageHeight);
                }
            }
        });
    }
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(1.0f,1.0f,1.0f,1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // A recreated GL context needs the filter's GL objects set up again.
        if(null!= mFilter){
            mFilter.init();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0,0,width,height);
        this.mWidth = width;
        this.mHeight = height;
        if(null!= mFilter){
            mFilter.onViewChange(width,height);
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);

        // Pending loads and filter swaps are applied before drawing, so they show in this frame.
        synchronized (mTaskRunOnDraw){
            while (mTaskRunOnDraw.size()>0){
                mTaskRunOnDraw.poll().run();
            }
        }

        if(null!=mFilter){
            // -1 is passed when no bitmap has been loaded yet.
            mFilter.onDraw(mTextureLocation);
        }

        synchronized (mTaskRunAfterDraw){
            while (!mTaskRunAfterDraw.isEmpty()){
                mTaskRunAfterDraw.poll().run();
            }
        }
    }

    public void destroy(){
        // Runs after the next frame, on the GL thread, deleting the texture and the filter. A
        // later setBitmap can then load again, since the name is back to -1.
        addTaskRunAfterDraw(new Runnable() {
            @Override
            public void run() {
                OpenGLUtils.deleteTexture(mTextureLocation);
                mTextureLocation = -1;
                if (null!=mFilter){
                    mFilter.destroy();
                    mFilter = null;
                }
                Log.e("destroy","render destroied");
            }
        });
    }


    public void addTaskRunOnDraw(Runnable runnable){
        synchronized (mTaskRunOnDraw){
            mTaskRunOnDraw.add(runnable);
        }
    }

    public void addTaskRunAfterDraw(Runnable runnable){
        synchronized (mTaskRunAfterDraw){
            mTaskRunAfterDraw.add(runnable);
        }
    }

    /**
     * Takes the texture coordinates for the given rotation, with both flags false, and overwrites
     * mImageBuffer. clear resets position and limit so the put starts at index 0, and the array
     * must fit the 8-float capacity.
     */
    public void setCameraRotation(Rotation rotation){
        float[] flipTexture = TextureRotationUtil.getRotation(rotation,
                false, false);
        mImageBuffer.clear();
        mImageBuffer.put(flipTexture).position(0);
    }
}
