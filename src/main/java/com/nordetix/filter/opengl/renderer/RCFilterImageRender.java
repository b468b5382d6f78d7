/*
 * Draws one bitmap through a swappable filter on a GLSurfaceView, letterboxing it so its aspect
 * ratio is kept. Callers on any thread queue work through setBitmap, setFilter and destroy. Those
 * runnables run only on the GL thread inside onDrawFrame: the first two before the filter draws
 * and destroy after it, so GL calls stay on the thread that owns the context. The bitmap texture,
 * its size, the view size and the rotation are shared state. applyCubeBuffer combines them into
 * the vertex buffer handed to the filter each frame, together with the fixed texture coordinates.
 */
package com.nordetix.filter.opengl.renderer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.nordetix.filter.opengl.filter.RenderFilterInf;
import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RCFilterImageRender implements GLSurfaceView.Renderer {
    private  int mWidth;
    private  int mHeight;
    /**
     * Rotation in degrees; only 90 and 270 change the layout, by swapping the bitmap's width and
     * height in applyCubeBuffer. It is only stored, so it takes effect at the next bitmap load or
     * surface change.
     */
    private float mRotation;

    /**
     * Full-view quad in normalised device coordinates, two floats per vertex in triangle-strip
     * order, used until a bitmap and a view size have been fitted.
     */
    private final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private final float IMAGE[] = TextureRotationUtil.TEXTURE_NO_ROTATION;

    private int mBitmapWidth;
    private int mBitmapHeight;
    private RenderFilterInf mFilter;
    private FloatBuffer mCubeBuffer;
    private FloatBuffer mImageBuffer;

    /**
     * GL texture name of the bitmap; -1 means none is loaded.
     */
    private int mTextureLocation = -1;
    /**
     * Kept so the texture can be rebuilt when the GL context is recreated.
     */
    private Bitmap mBitmap;

    /**
     * Work queued from other threads and drained on the GL thread, before and after the filter
     * draws; each queue is its own lock.
     */
    private Queue<Runnable> mTaskRunOnDraw = new LinkedList<>();
    private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<>();

    public RCFilterImageRender(){
        initVertex();
    }

    public RCFilterImageRender(Bitmap bitmap){
        initVertex();
        setBitmap(bitmap);
    }

    public void setBitmap(final Bitmap bitmap){
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Any earlier texture is deleted before loading, so repeated calls do not pile up
                // textures in GPU memory.
                if(mTextureLocation == -1){
                    mTextureLocation = OpenGLUtils.loadTexture(bitmap,mTextureLocation);
                }else{
                    OpenGLUtils.deleteTexture(mTextureLocation);
                    mTextureLocation = -1;
                    mTextureLocation = OpenGLUtils.loadTexture(bitmap,mTextureLocation);
                }

                mBitmapWidth = bitmap.getWidth();
                mBitmapHeight = bitmap.getHeight();
                mBitmap = bitmap;

                // The filter learns the new source size, then the quad is refit to the new aspect
                // ratio.
                if(null != mFilter){
                    mFilter.onTextureSizeChange(mBitmapWidth,mBitmapHeight);
                }
                applyCubeBuffer();
            }
        });
    }

    // Fits the image into the view while keeping its aspect ratio
    private void applyCubeBuffer(){
        float width = mBitmapWidth;
        float height = mBitmapHeight;
        // At 90 or 270 degrees the image is shown sideways, so its width and height trade places
        // for the fit.
        if(mRotation==270 || mRotation==90){
            width = mBitmapHeight;
            height = mBitmapWidth;
        }

        float scaleWidth = 1.0f;
        float scaleHeight = 1.0f;
        if(width > height){
            scaleHeight = height/width;
        }else{
            scaleWidth = width/height;
        }
        float cube[];
        float wCube = mWidth/width;
        float hCube = mHeight/height;
        // The axis with the larger view-to-image ratio has spare room and is the one inset.
        // Example: image 1000x500 in view 1080x1920 gives wCube 1.08 and hCube 3.84, so the else
        // branch sets scaleHeight = (1920 - 0.5*1080)/1920 = 0.71875, and the quad spans y from
        // -0.28125 to 0.28125: 540 of 1920 pixels, matching 1080x540.
        if(wCube>hCube){
            // Inset per side in NDC units: the spare pixels (mWidth minus the scaled image width)
            // are split over two sides, and each side's share is scaled by 2/mWidth, which reduces
            // to spare/mWidth.
            scaleWidth = (mWidth - width/height*mHeight)/mWidth;
            cube = new float[]{
                    -1.0f+scaleWidth, -1.0f,
                    1.0f-scaleWidth, -1.0f,
                    -1.0f+scaleWidth, 1.0f,
                    1.0f-scaleWidth, 1.0f,
            };
        }else{
            scaleHeight = (mHeight - height/width*mWidth)/mHeight;
            cube = new float[]{
                    -1.0f, -1.0f+scaleHeight,
                    1.0f, -1.0f+scaleHeight,
                    -1.0f, 1.0f-scaleHeight,
                    1.0f, 1.0f-scaleHeight,
            };
        }
        // Direct buffer in native byte order so GL can read it, 4 bytes per float, with position
        // reset to 0 so reading starts at the first vertex.
        mCubeBuffer = ByteBuffer.allocateDirect(cube.length*4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mCubeBuffer.put(cube).position(0);
    }

    /**
     * Builds the default quad and texture coordinates; afterwards only the vertex buffer is
     * replaced, by applyCubeBuffer.
     */
    private void initVertex(){

        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length*4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mCubeBuffer.put(CUBE).position(0);

        mImageBuffer = ByteBuffer.allocateDirect(IMAGE.length*4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mImageBuffer.put(IMAGE).position(0);

    }

    public void setFilter(final RenderFilterInf filter){
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Setting the same filter again does nothing. Otherwise the old filter is
                // destroyed, and the new one is initialised and given the current view and bitmap
                // sizes, which are still 0 if none have arrived.
                if(mFilter!=filter){
                    if(null !=mFilter){
                        mFilter.destroy();
                    }
                    mFilter = filter;
                    mFilter.init();
                    mFilter.onViewChange(mWidth,mHeight);
                    mFilter.onTextureSizeChange(mBitmapWidth,mBitmapHeight);
                }

            }
        });
    }
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The white clear colour fills the bars around a letterboxed image.
        GLES20.glClearColor(1.0f,1.0f,1.0f,1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        if(null!= mFilter){
            mFilter.init();
        }
        // A new surface means a new GL context, in which earlier texture names are invalid, so the
        // texture is rebuilt from the kept bitmap when it is not recycled.
        mTextureLocation = -1;
        if(null != mBitmap && !mBitmap.isRecycled()){
            mTextureLocation = OpenGLUtils.loadTexture(mBitmap,-1);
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

        // The view size changed, so the quad is refit.
        applyCubeBuffer();
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);

        // Queued tasks run first, so a bitmap or filter set before this frame is in place when
        // drawing.
        synchronized (mTaskRunOnDraw){
            while (mTaskRunOnDraw.size()>0){
                mTaskRunOnDraw.poll().run();
            }
        }

        if(null!=mFilter){
            mFilter.onDraw(mTextureLocation,mCubeBuffer,mImageBuffer);
        }

        synchronized (mTaskRunAfterDraw){
            while (!mTaskRunAfterDraw.isEmpty()){
                mTaskRunAfterDraw.poll().run();
            }
        }
    }

    public void destroy(){
        // Deferred until after the next draw, so the release happens on the GL thread and not
        // while the filter is drawing.
        addTaskRunAfterDraw(new Runnable() {
            @Override
            public void run() {
                OpenGLUtils.deleteTexture(mTextureLocation);
                mTextureLocation = -1;
                mBitmap = null;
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

    public void setRotation(float rotation){
        mRotation = rotation;
    }

    /**
     * Does nothing while no filter is set.
     */
    public void setFilterProgress(float progress){
        if(null!=mFilter){
            mFilter.setSpecIntensity(progress);
        }
    }
}
