package com.nordetix.filter.opengl.filter;

/**
 * A filter that is just its two shaders.
 */
public class SimpleFilter extends AbsOpenGLImageFilter {
    public SimpleFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
