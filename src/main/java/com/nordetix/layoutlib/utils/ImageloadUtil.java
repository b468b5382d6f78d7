package com.nordetix.layoutlib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.layoutlib.R;

public class ImageloadUtil {
    
    public static void loadImage(String url,final ImageView imageView){
        // onLoadingStarted sets the placeholder; the other callbacks do nothing.
        ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setImageResource(R.mipmap.load_default);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The switch has only a default branch, so every failure type returns without
                // changing the view.
                switch (failReason.getType()) {
                    default:
                        return;
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap resultBitmap) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }
    
    public static void loadImage(String url, ImageView view, ImageLoadingListener listener) {
        // The caller's listener replaces the placeholder handling, so no placeholder is set by
        // this overload.
        ImageLoader.getInstance().displayImage(url, view, listener);
    }
    
    public static void displayLocalImage(String imagePath, ImageView imageView, ImageSize imageSize) {
        // A null or empty path only shows the placeholder and starts no load.
        if (TextUtils.isEmpty(imagePath)) {
            imageView.setImageResource(R.mipmap.load_default);
        } else {
            // The placeholder is set before loading so the view does not keep its previous image
            // while the new one loads.
            imageView.setImageResource(R.mipmap.load_default);
            String mImagePath = buildLocalImagePath(imagePath);
            imageView.setTag(mImagePath);
            ImageSizeAware imageSizeAware = new ImageSizeAware(imageView, imageSize);
            ImageLoader.getInstance().displayImage(mImagePath, imageSizeAware);
        }
    }
    
    private static String buildLocalImagePath(String imagePath) {
        StringBuilder sb = new StringBuilder();
        sb.append("file:///").append(imagePath);
        return sb.toString();
    }
    
    /**
     * Answers getHeight() and getWidth() from the given imageSize instead of from the view.
     */
    static class ImageSizeAware extends ImageViewAware {
        /**
         * Must be non-null, since both getters dereference it.
         */
        private ImageSize imageSize;
        public ImageSizeAware(ImageView imageView, ImageSize imageSize){
            super(imageView);
            this.imageSize = imageSize;
        }
        @Override
        public int getHeight() {
            // The loader takes its target dimensions from these getters, so decoding aims at
            // imageSize regardless of the view's layout.
            return imageSize.getHeight();
        }
        @Override
        public int getWidth() {
            return imageSize.getWidth();
        }
    }
}
