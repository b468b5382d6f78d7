package com.nordetix.rcfont.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.nordetix.rcfont.R;

/**
 * The brand mark on saved images.
 */
public class ImageWatermarkUtil {

    /**
     * Saved images always carry the mark; the app has no way to turn it off.
     */
    public static boolean isNeedAddWatermark(Context context) {
        return true;
    }

    /**
     * Writes the app's name in the bottom right corner, its height a twentieth of the image
     * width, white on a translucent dark band.
     */
    public static void addWatermark(Context context, Canvas canvas) {
        String mark = context.getString(R.string.app_name);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(width / 20f);
        float margin = width / 60f;
        float textWidth = paint.measureText(mark);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float top = height - margin - (metrics.descent - metrics.ascent);
        paint.setColor(Color.argb(128, 0, 0, 0));
        canvas.drawRect(width - 2 * margin - textWidth, top - margin, width, height, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(mark, width - margin - textWidth, top - metrics.ascent, paint);
    }
}
