/*
 * Follows the angle, in degrees, of the line from pointer 0 to pointer 1. A second finger landing
 * starts a gesture if onRotateBegin accepts it; each move updates currentAngle and calls onRotate,
 * and any pointer lift or cancel ends the gesture. previousAngle advances only when onRotate
 * returns true, so a listener can let small turns build up before consuming them.
 */
package com.nordetix.photopiplib.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger rotation: the turn of the line between the first two pointers.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    /**
     * The defaults accept every gesture but never consume a rotation, so deltas are always
     * measured from the start angle.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener listener;
    /**
     * True from an accepted begin until the next pointer up, up or cancel.
     */
    private boolean inProgress;
    private float previousAngle;
    private float currentAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A gesture starts only when exactly a second finger lands; a third finger does
                // not restart it.
                if (event.getPointerCount() == 2 && !inProgress) {
                    previousAngle = currentAngle = angle(event);
                    // If onRotateBegin returns false, nothing is tracked until another
                    // second-finger down.
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    currentAngle = angle(event);
                    if (listener.onRotate(this)) {
                        // Example: the start is 0°; if onRotate returns false at 2° and again at
                        // 4°, the delta at 4° is still measured from 0°.
                        previousAngle = currentAngle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture, even with three fingers down; it resumes
                // only when a finger lands and exactly two pointers are down.
                if (inProgress) {
                    listener.onRotateEnd(this);
                    inProgress = false;
                }
                break;
            default:
                break;
        }
        // Reports every event as handled, whatever the state.
        return true;
    }

    /**
     * Degrees turned since the last accepted event; positive when the fingers turn
     * counter-clockwise on the screen.
     */
    public float getRotationDegreesDelta() {
        // atan2 angles lie in -180..180, so the raw difference jumps by about 360 when the line
        // crosses the negative x axis. Example: previous 170 and current -170 give 340, which
        // wraps to -20.
        float delta = previousAngle - currentAngle;
        if (delta > 180) {
            delta -= 360;
        } else if (delta <= -180) {
            delta += 360;
        }
        return delta;
    }

    private static float angle(MotionEvent event) {
        // Screen y grows downward, so this angle increases as the line turns clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
