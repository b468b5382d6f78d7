/*
 * Adapts the platform ScaleGestureDetector to listeners that take this wrapper type. Each platform
 * callback is forwarded with the wrapper, and the listener reads the scale through getScaleFactor,
 * which returns the platform detector's current value.
 */
package com.nordetix.photopiplib.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detection with the platform's detector, reporting to listeners that take this type.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    private final android.view.ScaleGestureDetector detector;

    public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
        // The forwarding listener ignores the platform detector d and passes this wrapper instead.
        // Return values flow back unchanged, so onScaleBegin returning false cancels the pinch,
        // and onScale returning true makes the current span the new baseline.
        detector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(android.view.ScaleGestureDetector d) {
                return listener.onScale(ScaleGestureDetector.this);
            }

            public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            public void onScaleEnd(android.view.ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Ratio of the current finger span to the span at the last consumed onScale; 1.1 means the
     * fingers spread by 10%. It is only meaningful inside a callback.
     */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }
}
