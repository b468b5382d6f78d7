package com.nordetix.layoutlib.libinterface;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;

import java.util.List;

/**
 * A feature's category list, created by name from LayoutConfig's categoryClassName.
 */
public interface CategoryInterface {
    List<PipType> getCategoryList();

    /**
     * True when the feature handles the selection itself, so no template screen is opened.
     */
    boolean onTypeSelected(Context context, PipType pipType);

    /**
     * A style carrying the LayoutLib_* attributes.
     */
    int getTheme();
}
