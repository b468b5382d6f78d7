package com.nordetix.doubleexposurelib.data.filter;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.filter.opengl.filter.SrcInBlendFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The base blend list: "none" first, then the blend filters that need no arguments.
 */
public class DoubleExposureFilterManager {
    private static final DoubleExposureFilterManager sInstance = new DoubleExposureFilterManager();

    private final List<DoubleExposureFilterBean> mBeans = new ArrayList<DoubleExposureFilterBean>();

    private DoubleExposureFilterManager() {
        mBeans.add(new DoubleExposureFilterBean(null, R.drawable.ic_filter_blend_none, R.string.dp_filter_none));
        mBeans.add(new DoubleExposureFilterBean(SrcInBlendFilter.class, R.drawable.ic_filter_blend_src_in, R.string.dp_filter_src_in));
    }

    public static DoubleExposureFilterManager getInstance() {
        return sInstance;
    }

    public List<DoubleExposureFilterBean> getDoubleExposureFilterBeanList() {
        return mBeans;
    }
}
