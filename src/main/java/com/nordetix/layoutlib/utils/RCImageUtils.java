/*
 * Helpers for loading a photo: they resolve a uri to a file path, read the EXIF rotation, and
 * decode a downsampled bitmap turned upright. getImageAngle returns degrees in the form that the
 * angle parameter of decodeSampledBitmapFromFile takes, and that method uses the angle both to
 * choose the sample size and to rotate the bitmap.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

public class RCImageUtils {

    /**
     * The file path behind a file: or content: uri, or null.
     */
    public static String getRealPath(Context context, Uri uri) {
        // A file: uri already carries the path; any other uri is looked up through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The rotation in degrees that the image's EXIF orientation asks for.
     */
    public static int getImageAngle(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations fall here and give 0, and so does a missing
                // tag.
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable file or path also gives 0, so the caller decodes without rotation.
            return 0;
        }
    }

    /**
     * Decodes the image sampled down by a power of two to at least the requested size, turned by
     * angle degrees. Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, int angle) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For 90 or 270 degrees, width and height are swapped so that the requested size is
        // compared with the upright image.
        int width = angle % 180 == 0 ? options.outWidth : options.outHeight;
        int height = angle % 180 == 0 ? options.outHeight : options.outWidth;
        int sampleSize = 1;
        // Doubles the sample size while the next halving still covers both targets. A 4000x3000
        // image asked for 1000x700 goes 1, 2, 4 and stops because 4000/8 is below 1000, so it
        // decodes at about 1000x750.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source bitmap itself, so the original is recycled only when
        // a new bitmap was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
