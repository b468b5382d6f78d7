/*
 * Bitmap helpers: thumbnails of drawable resources with a grey stroke border, snapshots of a View
 * through several fallbacks, memory logging, JPEG saving and subsampled resource decoding.
 * getViewBitmap tries the view's drawing cache first, then draws the view at its current size,
 * then measures and lays it out unconstrained. It copies results that come from the drawing cache
 * because the finally block turns caching off, which releases the cache.
 * decodeSampledBitmapFromResource reads the image bounds first, then decodes with the sample size
 * worked out by calculateInSampleSize.
 */
package com.nordetix.rcfont.Util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Debug;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理辅助类
 */
public class ImageProcessHelper {

    /**
     * Shared default border paint: a 4-pixel grey outline stroke.
     */
    private static Paint sPaint = new Paint();

    static {
        sPaint.setColor(Color.parseColor("#c9c9c9"));
        sPaint.setStrokeWidth(4);
        sPaint.setStyle(Paint.Style.STROKE);
    }

    public static Bitmap decodeResourcesBorder(Context context, int resId, int width,
                                               int height) {
        return decodeResourcesBorder(context, resId, width, height, sPaint);
    }

    /**
     * Every Throwable is caught, so a drawable that is not a BitmapDrawable or an out-of-memory
     * error leads to a null return.
     */
    public static Bitmap decodeResourcesBorder(Context context, int resId, int width,
                                               int height, Paint paint) {
        Bitmap bitmap = null;
        try {
            Drawable drawable = context.getResources().getDrawable(resId);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap srcBitmap = bitmapDrawable.getBitmap();

            // extractThumbnail scales and center-crops the source to exactly width by height.
            bitmap = ThumbnailUtils.extractThumbnail(srcBitmap, width, height);
            bitmap = drawBorder(bitmap, paint);
            System.gc();
        } catch (Throwable e) {
        }

        return bitmap;

    }

    private static Bitmap drawBorder(Bitmap srcBitmap, Paint paint) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        // The rectangle is inset by half the stroke width so the whole stroke stays inside the
        // bitmap; with the 4-pixel default on a 100x80 bitmap it runs from (2,2) to (98,78).
        float padding = paint.getStrokeWidth() / 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, srcBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        canvas.drawRect(padding, padding, width - padding, height - padding, paint);
        return bitmap;
    }

    private static Bitmap convertViewToBitmap1(View view) {
        // Uses the view's current size. A view with width or height 0 gives null, since
        // createBitmap would throw IllegalArgumentException.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * UNSPECIFIED specs let the view take its own preferred size before it is laid out at the
     * origin. The returned bitmap belongs to the drawing cache, so getViewBitmap copies it.
     */
    private static Bitmap convertViewToBitmap2(View view) {
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Measure the view at its new size.
        view.measure(measuredWidth, measuredHeight);

        // Layout the view at its new size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Logs heap and system memory figures and returns only the VM heap limit from
     * Runtime.maxMemory.
     */
    public static long getMemoryInfo(Context context) {
        // getMemoryClass is in megabytes, so a class of 256 becomes 268435456 bytes.
        int maxMemory = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()
                * 1024 * 1024;
        long vmMaxMemory = Runtime.getRuntime().maxMemory();
        String formatFileSize = Formatter.formatFileSize(context, maxMemory);
        Log.i("getViewBitmap", "maxMemory():"
                + Formatter.formatFileSize(context, vmMaxMemory)
                + ";getMemoryClass():" + formatFileSize);

        long vmTotalMemory = Runtime.getRuntime().totalMemory();

        Log.i("getViewBitmap", "totalMemory():"
                + Formatter.formatFileSize(context, vmTotalMemory));

        // 空闲的内存
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // availMem is system-wide available memory, not this process's heap.
        long availMem = outInfo.availMem;
        Log.i("getViewBitmap", "getMemoryInfo():"
                + Formatter.formatFileSize(context, availMem));

        // vmTotalMemory is reused here and below only to hold values for logging.
        vmTotalMemory = Runtime.getRuntime().freeMemory();
        Log.i("getViewBitmap", "freeMemory():"
                + Formatter.formatFileSize(context, vmTotalMemory));

        vmTotalMemory = Debug.getNativeHeapAllocatedSize();
        Log.i("getViewBitmap", "getNativeHeapAllocatedSize():"
                + Formatter.formatFileSize(context, vmTotalMemory));

        return vmMaxMemory;
    }

    /**
     * Measures the view at 80% of its current size with EXACTLY specs: a 500x300 view is laid out
     * at 400x240 before its drawing cache is built.
     */
    private static Bitmap convertViewToBitmap3(View view) {
        double percent = 0.8;
        int specMode = View.MeasureSpec.EXACTLY;

        int width = view.getWidth();
        int height = view.getHeight();

        // 按比例缩小
        width = (int) (width * percent);
        height = (int) (height * percent);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, specMode);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, specMode);
        // Measure the view at its new size.
        view.measure(measuredWidth, measuredHeight);
        // Layout the view at its new size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        Log.i("getViewBitmap", "convertViewToBitmap3");
        return bitmap;
    }

    /**
     * Pixel bytes are row stride times height: a 100x50 ARGB_8888 bitmap has 400-byte rows, giving
     * 20000.
     */
    public static int getSize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static Bitmap getViewBitmap(View view) {
        try {

            System.gc();

            Context context = view.getContext();
            // The returned value is not used; the call only logs memory figures.
            long memoryInfo = getMemoryInfo(context);

            // Enabling the drawing cache lets getDrawingCache build a bitmap of the view as
            // currently laid out.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                // Copied because the finally block disables the drawing cache, which frees the
                // cached bitmap.
                bitmap = bitmap.copy(bitmap.getConfig(), false);
            }
            if (bitmap == null) {
                // Reached when no drawing cache could be built; it draws at the current size and
                // gives null for a zero-sized view.
                bitmap = convertViewToBitmap1(view);
            }
            if (bitmap == null) {
                // Last resort: re-measures and re-lays out the view, so it changes the view's
                // layout.
                bitmap = convertViewToBitmap2(view);
                if (bitmap != null) {
                    bitmap = bitmap.copy(bitmap.getConfig(), false);
                }
            }

            return bitmap;

        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is turned into null; other exceptions propagate after the
            // finally block runs.
            Log.e("getViewBitmap", "getScreen error", e);
            return null;
        } finally {
            view.setDrawingCacheEnabled(false);
            System.gc();
        }
    }

    /**
     * Writes a fixed a.jpg at quality 100 in the external storage root, overwriting any earlier
     * file, and ignores all failures.
     */
    public static void saveImage(Bitmap bitmap) {
        File dir = Environment.getExternalStorageDirectory();// 返回文件存储目录
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File avararFile = new File(dir, "a.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(avararFile.getAbsolutePath());
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 保存截取的图片到文件中
     *
     * @param bitmap  截取的图片
     * @param outFile 保存到哪个文件
     */
    public static boolean saveImage(Bitmap bitmap, File outFile) {
        // True only when compress succeeded and the stream then closed without an IOException.
        boolean compress = false;

        // Parent directories are created first so FileOutputStream can open the path.
        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile.getAbsolutePath());
            compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            compress = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    compress = false;
                }
            }
        }

        return compress;

    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second decode allocates the bitmap reduced by inSampleSize in each dimension.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

        return bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Sources already within the requested size keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // For a 2000x1000 source and a 500x500 request, the width ratio is 4 and the height
            // ratio 2, so the smaller value, 2, is used.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
