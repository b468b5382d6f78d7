package com.nordetix.filter.opengl.filter;

/**
 * A filter made of several filters, each of which takes its own intensity.
 */
public interface RenderFilterGroupInf extends RenderFilterInf {
    void setSpecIntensity(int index, float intensity);
}
