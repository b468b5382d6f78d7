/*
 * Image-loader displayer: it sets the bitmap, then changes the wrapped view's layout height to
 * keep the bitmap's aspect ratio at the view's current width.
 */
package com.nordetix.moreapp.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a banner across the view's width, the view's height following the banner's proportions.
 */
public class BoundDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        View view = imageAware.getWrappedView();
        // The resize is skipped when the view is gone, not yet measured (width 0) or the bitmap
        // has width 0, which also avoids dividing by zero.
        if (view != null && view.getWidth() > 0 && bitmap.getWidth() > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Example: a 1080 px wide view and a 640x160 banner give a height of 1080*160/640 =
            // 270; integer division truncates.
            params.height = view.getWidth() * bitmap.getHeight() / bitmap.getWidth();
            view.setLayoutParams(params);
        }
    }
}
