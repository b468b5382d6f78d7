/*
 * Static device helpers: orientation tracking, screen and status-bar sizes, package lookup and
 * storage checks. Orientation tracking keeps one OrientationEventListener whose raw angles are
 * snapped to 0, 90, 180 or 270 and sent to registered listeners only when the snapped value
 * changes. startListen turns the sensor on, and stopListen turns it off and drops every listener.
 * The synchronized methods share the class lock, so registration, updates and the broadcast loop
 * do not interleave.
 */
package com.nordetix.doubleexposurelib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
    private static int mOrientationSource;
    private static int sCurrentDeviceOrientation;
    private static List<OnDeviceOrientationChangedListener> mListeners = new ArrayList<OnDeviceOrientationChangedListener>();

    /**
     * Start to listen the device orientation
     *
     * @param context The context of app
     */
    public static synchronized void startListen(Context context) {
        // Disabling the previous listener first keeps a repeated startListen from leaving two
        // sensors feeding updates.
        if (listener != null) listener.disable();
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceOrientationChanged(orientation);
            }
        };
        listener.enable();
    }

    public static final int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        sScreenWidth = point.x;
        return sScreenWidth;
    }

    public static final int getScreenHeight(Context context) {
        // The height is read from the display once and then served from the static field; a value
        // of zero or less means it has not been read yet.
        if (sScreenHeight <= 0) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            sScreenHeight = point.y;
        }
        return sScreenHeight;
    }

    private static int sScreenWidth;
    private static int sScreenHeight;

    public static final int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an identifier of 0 means it
        // was not found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static OrientationEventListener listener;

    private static synchronized void onDeviceOrientationChanged(int orientation) {
        mOrientationSource = orientation;
        int statusOrientation = 0;
        // Snaps the sensor angle into quarter turns. Angles 0 to 45 and 316 to 359, and the
        // unknown value -1 reported when the device lies flat, all fall through to 0. Example: 100
        // becomes 270 and 200 becomes 180.
        if (orientation > 45 && orientation <= 135) {
            statusOrientation = 270;
        } else if (orientation > 135 && orientation <= 225) {
            statusOrientation = 180;
        } else if (orientation > 225 && orientation <= 315) {
            statusOrientation = 90;
        }
        // Listeners hear only of changes between quarter turns, so a move from 100 to 120 sends
        // nothing.
        if (sCurrentDeviceOrientation != statusOrientation) {
            sCurrentDeviceOrientation = statusOrientation;
            for (OnDeviceOrientationChangedListener l : mListeners) {
                l.onDeviceOrientationChanged(sCurrentDeviceOrientation);
            }
        }

    }

    /**
     * To stop listening the device orientation
     */
    public static synchronized void stopListen() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        // Resetting to 0 means a listener added later is told 0 until fresh sensor data arrives.
        sCurrentDeviceOrientation = 0;
        mListeners.clear();
    }

    /**
     * Get the last listener device orientation.
     */
    public static int getDeviceOrientation() {
        return sCurrentDeviceOrientation;
    }

    /**
     * Add the OnDeviceOrientationChangedListener
     */
    public static synchronized void addOnDeviceOrientationChangedListener(OnDeviceOrientationChangedListener IOnDeviceOrientationChangedListener) {
        // The new listener gets the current value at once, before it is added, so it need not wait
        // for the next change.
        IOnDeviceOrientationChangedListener.onDeviceOrientationChanged(sCurrentDeviceOrientation);
        mListeners.add(IOnDeviceOrientationChangedListener);
    }

    /**
     * Remove the OnDeviceOrientationChangedListener
     */
    public static synchronized void removeOnDeviceOrientationChangedListener(OnDeviceOrientationChangedListener IOnDeviceOrientationChangedListener) {
        mListeners.remove(IOnDeviceOrientationChangedListener);
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which leaves
            // packageInfo null and the result false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public interface OnDeviceOrientationChangedListener {
        void onDeviceOrientationChanged(int deviceOrientation);
    }

    public static boolean hasEnoughSpace(long requiredSpace) {
        // Equality counts as enough space.
        return AvailableSpaceHandler.getExternalAvailableSpaceInBytes() >= requiredSpace;
    }

    public static boolean checkSdcardState() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }


}
