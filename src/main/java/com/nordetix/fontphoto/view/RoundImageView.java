/*
 * An ImageView whose top-left corner is cut to a quarter-circle of a configurable radius. Each
 * draw renders the normal ImageView output into a temporary bitmap, erases the corner region with
 * a DST_OUT paint, and copies the result to the real canvas. The radius is read once from layout
 * attributes at construction.
 */
package com.nordetix.fontphoto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.finnalwin.bestfont.R;

public class RoundImageView extends ImageView{

	private Paint cornerPaint;
	private Paint bitmapPaint;
	private int radius;
	
	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}
	
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}
	
	public RoundImageView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	@SuppressLint("Recycle")
	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.BestFont_RoundImageView);
			// Reads the first attribute of the styleable as a pixel size; when it is absent the
			// current radius, 0, is kept.
			radius = typedArray.getDimensionPixelSize(0, radius);
			typedArray.recycle();
		}else {
			// radius is still 0 here, so a view built from code alone gets no cut corner.
			radius = (int) (radius * context.getResources().getDisplayMetrics().density);
		}
		cornerPaint = new Paint();
		cornerPaint.setColor(android.graphics.Color.WHITE);
		cornerPaint.setAntiAlias(true);
		// DST_OUT erases the destination wherever this paint draws, so only its alpha matters, not
		// its color.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT)); 
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// createBitmap rejects a zero width or height, so drawing is skipped until the view has a
		// size.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// Drawing offscreen first means the erase clears only the view's own pixels, not whatever
		// lies beneath on the real canvas.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(bitmap);
		super.draw(tempCanvas);
		drawCorner(tempCanvas);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
	}
	
	private void drawCorner(Canvas canvas){
		Path path = new Path();
		// The path runs from (0, r) to the corner and on to (r, 0), then arcs counterclockwise
		// from the top of the circle centred at (r, r) to its left point, enclosing the sliver
		// outside a quarter circle. With r = 12, pixels near (0, 0) are erased and content from
		// (12, 12) outward is kept.
		path.moveTo(0, radius);
		path.lineTo(0, 0);
		path.lineTo(radius, 0);
		path.arcTo(new RectF(0, 0, radius*2, radius *2), -90, -90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}
}
