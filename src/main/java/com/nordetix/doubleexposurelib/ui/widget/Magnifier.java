/*
 * Shows the bitmap last passed to drawMagnifier as a 92dp image inset 4dp inside a fixed 100dp
 * square view, framed in white.
 */
package com.nordetix.doubleexposurelib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.nordetix.doubleexposurelib.utils.DensityUtil;

public class Magnifier extends View {

	private Context mContext;
	private Paint paint;
	private Paint rectPaint;
	private Path rectPath;
	private Bitmap setBitmap;

	public Magnifier(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		rectPath = new Path();
		rectPath.moveTo(0, 0);
		rectPath.lineTo(DensityUtil.dip2px(mContext, 100), 0);
		rectPath.lineTo(DensityUtil.dip2px(mContext, 100), DensityUtil.dip2px(mContext, 100));
		rectPath.lineTo(0, DensityUtil.dip2px(mContext, 100));
		rectPath.close();
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setColor(Color.WHITE);
		// The 8dp stroke is centred on the view's edge, so only its inner 4dp shows, meeting the
		// image exactly: 4 + 92 + 4 = 100dp.
		rectPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 8));
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the first drawMagnifier call.
		if(setBitmap != null ){
			canvas.drawBitmap(setBitmap, DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 4), paint);
			canvas.drawPath(rectPath, rectPaint);
		}
	}
	
	public void drawMagnifier(Bitmap setBitmap){
		// Each call scales the incoming crop to 92dp whatever its size, then redraws.
		this.setBitmap = Bitmap.createScaledBitmap(setBitmap, DensityUtil.dip2px(mContext, 92), DensityUtil.dip2px(mContext, 92),true );
		invalidate();
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(DensityUtil.dip2px(mContext, 100), DensityUtil.dip2px(mContext, 100));
	};

}
