/*
 * Produces bitmaps bounded by a target size. The path-based methods call
 * RCImageUtils.decodeSampledBitmapFromFile with the angle from getImageAngle, then rescale, and
 * return null when that decode gives null. The Bitmap overload only shrinks. getResourceBitmap
 * reduces a resource by power-of-two sampling at decode time.
 */
package com.nordetix.layoutlib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScaleBitmap {
    public static Bitmap getWindowWidthBitmap(String path, int size){
        Bitmap bitmap = null;
        Bitmap raw_bitmap = null;
        int orientation = 0;
        orientation = RCImageUtils.getImageAngle(path);
        raw_bitmap = RCImageUtils.decodeSampledBitmapFromFile(path, size, size, orientation);
        if(raw_bitmap == null){
            return null;
        }
        int mOldWidth = raw_bitmap.getWidth();
        int mOldHeight = raw_bitmap.getHeight();
        float widthFactor = (size*1.0f) / (mOldWidth*1.0f);
        float heightFactor = (size*1.0f) / (mOldHeight*1.0f);
        float scaleFactor;
        // Scales by the longer side's factor, so that side becomes exactly size, enlarging or
        // shrinking. A 400x800 bitmap with size 1080 gets factor 1.35 and becomes 540x1080.
        if(mOldWidth<mOldHeight){
            scaleFactor = heightFactor;
        }else{
            scaleFactor = widthFactor;
        }
        // Math.ceil rounds fractional sides up. For 300x700 with size 1000 the factor is about
        // 1.4286, so the width becomes 429 rather than 428.
        bitmap = Bitmap.createScaledBitmap(raw_bitmap, (int) Math.ceil(scaleFactor*mOldWidth), (int)Math.ceil(scaleFactor*mOldHeight), true);
        return bitmap;
    }
    
    public static Bitmap getMaxWidthBitmap(String path, int size){
        Bitmap bitmap = null;
        Bitmap raw_bitmap = null;
        int orientation = 0;
        orientation = RCImageUtils.getImageAngle(path);
        raw_bitmap = RCImageUtils.decodeSampledBitmapFromFile(path, size, size, orientation);
        if(raw_bitmap == null){
            return null;
        }
        int mOldWidth = raw_bitmap.getWidth();
        int mOldHeight = raw_bitmap.getHeight();
        float widthFactor = (size*1.0f) / (mOldWidth*1.0f);
        float heightFactor = (size*1.0f) / (mOldHeight*1.0f);
        // Only shrinks. If both factors are at least 1, the decoded bitmap is returned unscaled.
        // Otherwise the longer side is brought down to size, and the shorter side keeps its ratio.
        if(widthFactor<1 || heightFactor<1){
            float scaleFactor;
            if(mOldWidth<mOldHeight){
                scaleFactor = heightFactor;
            }else{
                scaleFactor = widthFactor;
            }
            bitmap = Bitmap.createScaledBitmap(raw_bitmap, (int) Math.ceil(scaleFactor*mOldWidth), (int)Math.ceil(scaleFactor*mOldHeight), true);
        }else{
            // The decoded instance itself is returned, not a copy.
            bitmap = raw_bitmap;
        }
        return bitmap;
    }
    
    /** The same scaling for a decoded bitmap: one that already fits, or null, is returned as is. */
    public static Bitmap getMaxWidthBitmap(Bitmap raw_bitmap, int size){
        if(raw_bitmap == null || (raw_bitmap.getWidth() <= size && raw_bitmap.getHeight() <= size)){
            return raw_bitmap;
        }
        // Dividing by the longer side matches the file overload. A 2000x1000 bitmap with size 1000
        // gets factor 0.5 and becomes 1000x500.
        float scaleFactor = (size*1.0f) / Math.max(raw_bitmap.getWidth(), raw_bitmap.getHeight());
        return Bitmap.createScaledBitmap(raw_bitmap, (int) Math.ceil(scaleFactor*raw_bitmap.getWidth()), (int)Math.ceil(scaleFactor*raw_bitmap.getHeight()), true);
    }

    public static Bitmap getResourceBitmap(Resources res, int resId, int size){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads bounds into outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // Doubles inSampleSize while both halved sides divided by it stay at least size. For
        // 4000x3000 with size 1000, the halves are 2000 and 1500. Step 1 passes and the value
        // becomes 2; step 2 gives 750, which fails. No further scaling is done, so the sides can
        // stay above size.
        if (height > size || width > size) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= size
                    && (halfWidth / inSampleSize) >= size) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels with the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
