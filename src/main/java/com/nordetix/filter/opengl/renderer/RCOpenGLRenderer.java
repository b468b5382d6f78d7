package com.nordetix.filter.opengl.renderer;

import android.opengl.GLSurfaceView;

/**
 * A renderer that knows the size of the surface it draws on.
 */
public interface RCOpenGLRenderer extends GLSurfaceView.Renderer {
    int getWidth();

    int getHeight();

    interface OnFilterAddedListener {
        void onFilterAdded();
    }

    interface OnErrorListener {
        void onError(int code);
    }
}
