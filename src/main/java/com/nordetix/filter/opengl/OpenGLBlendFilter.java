package com.nordetix.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.nordetix.filter.opengl.filter.BlendFilter;
import com.nordetix.filter.opengl.renderer.RCFilterRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Blends an image with a second bitmap through a BlendFilter subclass, off screen and on the
 * calling thread: an EGL pbuffer of the image's size is made current, RCFilterRender draws one
 * frame through a new instance of the filter, and the pixels are read back.
 */
public class OpenGLBlendFilter {
    private final Class mFilterClass;
    private Bitmap mBlendBitmap;

    /**
     * @param filterClass a BlendFilter subclass with a public no-argument constructor
     */
    public OpenGLBlendFilter(Class filterClass) {
        mFilterClass = filterClass;
    }

    /**
     * The filter's second input, inputImageTexture2.
     */
    public void setBlendBitmap(Bitmap blendBitmap) {
        mBlendBitmap = blendBitmap;
    }

    /**
     * @param swap      the blend bitmap becomes the first input and the image the second
     * @param cropToFit the blend bitmap is centre-cropped to the image's shape
     * @return a new bitmap of the image's size, or null when the filter cannot be made or no GL
     * context can be had
     */
    public Bitmap filterBitmap(Context context, Bitmap bitmap, boolean swap, boolean cropToFit) {
        BlendFilter filter;
        try {
            filter = (BlendFilter) mFilterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        filter.setSwap(swap);
        filter.setNeedCropToFit(cropToFit);
        if (mBlendBitmap != null) {
            filter.setBlendBitmap(mBlendBitmap);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)
                || !EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                        EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0)
                || count[0] == 0) {
            return null;
        }
        EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        try {
            if (!EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
                return null;
            }
            RCFilterRender render = new RCFilterRender(bitmap, false);
            render.setFilter(filter);
            render.onSurfaceCreated(null, null);
            render.onSurfaceChanged(null, width, height);
            render.onDrawFrame(null);
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            filter.destroy();
            Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawn.copyPixelsFromBuffer(pixels);
            // The rows come bottom first, so the image is turned upright.
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            Bitmap result = Bitmap.createBitmap(drawn, 0, 0, width, height, flip, false);
            if (result != drawn) {
                drawn.recycle();
            }
            return result;
        } finally {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, eglContext);
        }
    }
}
