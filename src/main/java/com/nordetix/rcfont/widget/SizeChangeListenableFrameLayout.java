/*
 * Forwards each size change that the framework reports to one optional listener, after
 * FrameLayout's own handling. Setting a listener replaces the previous one, and null stops
 * forwarding.
 */
package com.nordetix.rcfont.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a listener when its size changes.
 */
public class SizeChangeListenableFrameLayout extends FrameLayout {

    public interface OnSizeChangeListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    private OnSizeChangeListener mListener;

    public SizeChangeListenableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Changes that happen before a listener is set are not replayed when one is set later.
        if (mListener != null) {
            mListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
