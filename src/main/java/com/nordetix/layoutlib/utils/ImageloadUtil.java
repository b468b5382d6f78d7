package com.nordetix.layoutlib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.c;
import com.nostra13.universalimageloader.core.c.b;
import com.nostra13.universalimageloader.core.d_2;
import com.nordetix.layoutlib.R;

public class ImageloadUtil {
    
    public static void loadImage(String url,final ImageView imageView){
        // The two-argument a callback sets the placeholder; the other callbacks do nothing.
        d_2.a().a(url, imageView, new com.nostra13.universalimageloader.core.d.a() {

            @Override
            public void a(String imageUri, View view) {
                imageView.setImageResource(R.mipmap.load_default);
            }

            @Override
            public void a(String imageUri, View view, FailReason failReason) {
                // Every failure reason falls to the default branch, so a failure leaves the view
                // as it is.
                switch (failReason.a()) {
                    default:
                        return;
                }
            }

            @Override
            public void a(String imageUri, View view,
                    Bitmap resultBitmap) {
            }

            @Override
            public void b(String imageUri, View view) {
            }
        });
    }
    
    public static void loadImage(String url, ImageView view, com.nostra13.universalimageloader.core.d.a listener) {
        d_2.a().a(url, view, listener);
    }
    
    public static void displayLocalImage(String imagePath, ImageView imageView, c imageSize) {
        if (TextUtils.isEmpty(imagePath)) {
            imageView.setImageResource(R.mipmap.load_default);
        } else {
            // The placeholder is set in both branches, so the view shows it until the load
            // replaces it.
            imageView.setImageResource(R.mipmap.load_default);
            String mImagePath = buildLocalImagePath(imagePath);
            // The tag holds the full URI, not the raw path.
            imageView.setTag(mImagePath);
            ImageSizeAware imageSizeAware = new ImageSizeAware(imageView, imageSize);
            d_2.a().a(mImagePath, imageSizeAware);
        }
    }
    
    private static String buildLocalImagePath(String imagePath) {
        StringBuilder sb = new StringBuilder();
        sb.append("file:///").append(imagePath);
        return sb.toString();
    }
    
    /**
     * Answers b() and a() from the given imageSize instead of from the view.
     */
    static class ImageSizeAware extends b {
        private c imageSize;
        public ImageSizeAware(ImageView imageView, c imageSize){
            super(imageView);
            this.imageSize = imageSize;
        }
        @Override
        public int b() {
            return imageSize.b();
        }
        @Override
        public int a() {
            return imageSize.a();
        }
    }
}
