/*
 * Wraps the platform GestureDetector: each event goes to it first, and on the final finger lift
 * the same listener also gets onUp. One listener object serves both the platform's callbacks and
 * onUp, so it must implement both sets.
 */
package com.nordetix.mirrorgrid.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform's single-pointer gesture detector, with one more callback: onUp, told when the
 * finger lifts (after onSingleTapUp or onFling).
 */
public class GestureDetector {

    public interface OnGestureListener extends android.view.GestureDetector.OnGestureListener {
        boolean onUp(MotionEvent e);
    }

    private final android.view.GestureDetector detector;
    private final OnGestureListener listener;

    public GestureDetector(Context context, OnGestureListener listener) {
        this.detector = new android.view.GestureDetector(context, listener);
        this.listener = listener;
    }

    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
        detector.setIsLongpressEnabled(isLongpressEnabled);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The platform detector handles the event first, so its tap or fling callbacks run before
        // onUp for the same ACTION_UP.
        boolean handled = detector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // The non-short-circuit |= always calls onUp, even when the platform detector already
            // consumed the event; the result is true if either side handled it.
            handled |= listener.onUp(ev);
        }
        return handled;
    }
}
