package com.nordetix.doubleexposurelib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The two exposures of the editor: the underlay, centre-cropped, and over it the overlay, which
 * moves and erases; each has its own opacity (0..100). A blend computed from them, when set, is
 * shown in their place. Every touch goes to the overlay, also while the blend is shown: the layers
 * show while the finger is down, and the listener hears when it lifts.
 */
public class DoubleExposureLayout extends FrameLayout {

    public interface DoubleExposureLayoutListener {
        void onOverlaySingleTapUp();

        void onOverlayActionUp();
    }

    private final ImageView mUnderlayView;
    private final EraserImageView mOverlayView;
    private final ImageView mBlendView;
    private final GestureDetector mTapDetector;
    private Bitmap mUnderlayBitmap;
    private Bitmap mOverlayBitmap;
    private DoubleExposureLayoutListener mListener;

    public DoubleExposureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUnderlayView = new ImageView(context);
        mUnderlayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mOverlayView = new EraserImageView(context);
        mBlendView = new ImageView(context);
        mBlendView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlendView.setVisibility(GONE);
        addView(mUnderlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mBlendView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener != null) {
                    mListener.onOverlaySingleTapUp();
                }
                return true;
            }
        });
    }

    public void setDoubleExposureLayoutListener(DoubleExposureLayoutListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            showBlend(false);
        }
        mTapDetector.onTouchEvent(event);
        mOverlayView.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onOverlayActionUp();
        }
        return true;
    }

    public Bitmap getUnderlayBitmap() {
        return mUnderlayBitmap;
    }

    public Bitmap getOverlayBitmap() {
        return mOverlayBitmap;
    }

    public void setUnderlayBitmap(Bitmap bitmap) {
        setUnderlayBitmap(bitmap, true);
    }

    /**
     * @param recycleOld recycles the bitmap shown before, unless it is the new one
     */
    public void setUnderlayBitmap(Bitmap bitmap, boolean recycleOld) {
        Bitmap old = mUnderlayBitmap;
        mUnderlayBitmap = bitmap;
        mUnderlayView.setImageBitmap(bitmap);
        if (recycleOld && old != null && old != bitmap) {
            old.recycle();
        }
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        setOverlayBitmap(bitmap, true);
    }

    /**
     * The new overlay starts centre-cropped and unerased.
     */
    public void setOverlayBitmap(Bitmap bitmap, boolean recycleOld) {
        Bitmap old = mOverlayBitmap;
        mOverlayBitmap = bitmap;
        mOverlayView.setBitmap(bitmap);
        if (recycleOld && old != null && old != bitmap) {
            old.recycle();
        }
    }

    /**
     * The opacity goes into the image itself, so drawing the layer alone shows it too.
     */
    public void setUnderlayAlpha(int alpha) {
        mUnderlayView.setImageAlpha(alpha * 255 / 100);
    }

    public void setOverlayAlpha(int alpha) {
        mOverlayView.setImageAlpha(alpha * 255 / 100);
    }

    public void setOverlayEraserMode(EraserImageView.EraserMode mode) {
        mOverlayView.setEraserMode(mode);
    }

    public void setEraserSize(float eraserSize) {
        mOverlayView.setEraserSize(eraserSize);
    }

    public void eraserUndo() {
        mOverlayView.undo();
    }

    public void eraserReset() {
        mOverlayView.reset();
    }

    /**
     * Shows the blend in place of the layers; null shows the layers again.
     */
    public void setBlendBitmap(Bitmap blendBitmap) {
        mBlendView.setImageBitmap(blendBitmap);
        showBlend(blendBitmap != null);
    }

    private void showBlend(boolean show) {
        mBlendView.setVisibility(show ? VISIBLE : GONE);
        mUnderlayView.setVisibility(show ? INVISIBLE : VISIBLE);
        mOverlayView.setVisibility(show ? INVISIBLE : VISIBLE);
    }

    /**
     * A new bitmap of this layout's size holding the underlay as shown, at its opacity.
     */
    public Bitmap getVisibleUnderlayBitmapWithAlpha() {
        return drawLayer(mUnderlayView);
    }

    /**
     * A new bitmap of this layout's size holding the overlay as shown (moved and erased), at its
     * opacity.
     */
    public Bitmap getVisibleOverlayBitmapWithAlpha() {
        return drawLayer(mOverlayView);
    }

    private Bitmap drawLayer(View layer) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        return bitmap;
    }
}
