package com.nordetix.doubleexposurelib.data.filter;

import com.nordetix.filter.opengl.filter.BlendFilter;

/**
 * One entry of the blend list: the filter class (null for no blend), its icon and its name.
 */
public class DoubleExposureFilterBean {
    private final Class<? extends BlendFilter> mClazz;
    private final int mPreviewRes;
    private final int mName;

    public DoubleExposureFilterBean(Class<? extends BlendFilter> clazz, int previewRes, int name) {
        mClazz = clazz;
        mPreviewRes = previewRes;
        mName = name;
    }

    public Class<? extends BlendFilter> getClazz() {
        return mClazz;
    }

    public int getPreviewRes() {
        return mPreviewRes;
    }

    /**
     * A string resource.
     */
    public int getName() {
        return mName;
    }
}
