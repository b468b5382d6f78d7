package com.nordetix.filter.opengl.filter;

/**
 * The base of filters that bring their own shaders and set their own extra inputs in onInited and
 * onPreDrawArray.
 */
public class FreedomFilter extends AbsOpenGLImageFilter {
    public FreedomFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
