/*
 * Lets the user trace a freehand outline over a bitmap and cut out the area it encloses. A touch
 * down starts a new path, and each move appends a smoothed segment clamped to the bitmap. Every
 * event invalidates, so onDraw redraws the bitmap and a dashed outline through the offscreen
 * output bitmap, and after a touch down it also sends a crop around the finger to the Magnifier.
 * The cut methods close the path, fill it white in a new bitmap and draw the source with SRC_IN so
 * only pixels inside the outline remain; the get variants also store the path in sPathMap under
 * imageUrl.
 */
package com.nordetix.doubleexposurelib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.doubleexposurelib.DoubleExposureConstants;
import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.utils.DensityUtil;

public class FreeCutView extends View {

	/**
	 * The outline in view coordinates, which match bitmap pixels because onMeasure sizes the view
	 * to the bitmap; getPath returns this same instance, which the cut methods close and may
	 * transform in place.
	 */
	private Path mPath;
	private Paint paint;
	private float mX = -1, mY = -1;
	private Context mContext;
	private Bitmap setBitmap;
	private int MODE = 0;// 画笔模式、编辑模式、橡皮擦模式
	private final int DRAW = 0;
	private final int CUT = 1;
	private final int EDGE = 2;
	private Path pathDst;
	/**
	 * Offscreen bitmap the view composites into before drawing itself; the cut methods replace it
	 * and tempCanvas with a bitmap of the size they are given.
	 */
	private Bitmap output;
	private Canvas tempCanvas;
	private String imageUrl = "";
	private float mAlpha = 254;
	private float shadowRadius = 5;
	
	private Bitmap magnifierOutput;
	private Canvas magnifierCanvas;
	private Paint magnifierPaint;
	/**
	 * Latest touch position and centre of the magnifier crop; move events clamp it to the bitmap,
	 * the down event does not.
	 */
	private float NowX;
	private float NowY;
	
	private boolean isDrawLine = false;
	
	private int cutX;
	private int cutY;
	
	private Magnifier magnifier;
	private boolean isDown;

	public FreeCutView(Context context, Bitmap setBitmap, String imageUrl, Magnifier magnifier) {
		super(context);
		mContext = context;
		this.imageUrl = imageUrl;
		this.setBitmap = setBitmap;
		this.magnifier = magnifier;
		mPath = new Path();
		paint = new Paint();
		pathDst = new Path();
		output = Bitmap.createBitmap(setBitmap.getWidth(),
				setBitmap.getHeight(), Config.ARGB_8888);
		tempCanvas = new Canvas(output);
		
		magnifierOutput = Bitmap.createBitmap(setBitmap.getWidth(),
				setBitmap.getHeight(), Config.ARGB_8888);
		magnifierCanvas = new Canvas(magnifierOutput);
		magnifierPaint = new Paint();
		
		isDown= false;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// CUT and EDGE hold for a single frame: both fall back to DRAW so the next redraw shows
		// the outline again.
		switch (MODE) {
		case DRAW:
			createLinePhoto(setBitmap.getWidth(), setBitmap.getHeight(), canvas);
			if(isDown){
				isDrawLine = true;
				magnifier.drawMagnifier(drawMagnifier());
			}
			break;
		case CUT:
			createCutPhoto(setBitmap.getWidth(), setBitmap.getHeight(), canvas);
			MODE = DRAW;
			break;
		case EDGE:
			MODE = DRAW;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Crops a 50dp square around (NowX, NowY), shifted to stay inside the bitmap. If 50dp is 100
	 * px, a touch at (30, 400) on an 800x600 bitmap gives cutX -20, clamped to 0, and cutY 350,
	 * which fits, so the crop spans (0, 350) to (100, 450); a bitmap smaller than the box shrinks
	 * the crop to the bitmap's size at offset 0.
	 */
	private Bitmap drawMagnifier(){
		Matrix matrix = new Matrix();
		int width = DensityUtil.dip2px(mContext, 50);
		int height = DensityUtil.dip2px(mContext, 50);
		cutX=(int)NowX -DensityUtil.dip2px(mContext, 25);
		cutY=(int)NowY -DensityUtil.dip2px(mContext, 25);
		if(cutX<=0){
			cutX=0;
		}
		if(cutY<=0){
			cutY=0;
		}
		if(cutX>setBitmap.getWidth()-width){
			if(setBitmap.getWidth()-width>0){
				cutX=setBitmap.getWidth()-width;
			}else{
				cutX=0;
				width=setBitmap.getWidth();
			}
		}
		if(cutY>setBitmap.getHeight()-height){
			if(setBitmap.getHeight()-height>0){
				cutY=setBitmap.getHeight()-height;
			}else{
				cutY=0;
				height = setBitmap.getHeight();
			}
		}
		magnifierCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
		magnifierPaint.reset();
		magnifierPaint.setAntiAlias(true);
		magnifierPaint.setStyle(Paint.Style.STROKE);
		magnifierPaint.setColor(getResources().getColor(R.color.free_cut_line_color));
		magnifierPaint.setStrokeWidth(2);
		// Dashes are half the main view's size because the Magnifier enlarges this crop.
		DashPathEffect dashPath=new DashPathEffect(new float[]{DensityUtil.dip2px(mContext, 2),DensityUtil.dip2px(mContext, 2)}, DensityUtil.dip2px(mContext, 1));
		magnifierPaint.setPathEffect(dashPath);
		magnifierCanvas.drawBitmap(setBitmap, 0, 0, magnifierPaint);
		magnifierCanvas.drawPath(mPath, magnifierPaint);
		magnifierPaint.reset();
		Bitmap res = null;
		try {
			// If the crop cannot be created, the whole scratch bitmap is shown instead.
			res = Bitmap.createBitmap(magnifierOutput, cutX,cutY, width, height, matrix, true);
		} catch (Exception e) {
				e.printStackTrace();
				res = magnifierOutput;
		}
		return res;
	}

	/**
	 * Returning true for every action keeps the rest of the gesture coming to this view; ACTION_UP
	 * leaves the path as drawn.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MODE = DRAW;
			isDown = true;
			touchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		invalidate();
		return true;
	}
	
	private void touchDown(MotionEvent event) {
		// A fresh Path drops the previous outline from the view, while an earlier instance handed
		// out by getPath or kept in sPathMap stays as it was.
		mPath = new Path();
		float x = event.getX();
		float y = event.getY();
		NowX = x;
		NowY = y;
		mX = x;
		mY = y;
		mPath.moveTo(x, y);
	}

	private void touchMove(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		if (x > setBitmap.getWidth()) {
			x = setBitmap.getWidth();
		}
		if (y > setBitmap.getHeight()) {
			y = setBitmap.getHeight();
		}
		NowX = x;
		NowY = y;
		float cx = x;
		float cy = y;
		float dx = Math.abs(cx - mX);
		float dy = Math.abs(cy - mY);
		// Moves under 3 px on both axes are skipped without updating mX and mY, so small steps add
		// up. From (10, 10), a move to (12, 11) is skipped and a later (14, 11) adds a curve with
		// control (10, 10) ending at (12, 10.5).
		if (dx >= 3 || dy >= 3) {
			float clastx = (cx + mX) / 2;
			float clasty = (cy + mY) / 2;
			// Using the previous point as control and the midpoint as end keeps joins smooth; the
			// last half-step to the finger is only added by the next move.
			mPath.quadTo(mX, mY, clastx, clasty);
			mX = cx;
			mY = cy;
		}
	}

	public boolean isPathEmpty() {
		return mPath.isEmpty();
	}

	public Path getPath() {
		return mPath;
	}

	/**
	 * The paint is set up again on every call because the cut methods replace it, and reset
	 * removes the dash before output is drawn onto the view.
	 */
	private void createLinePhoto(int width, int height, Canvas canvas) {
		RectF r = new RectF(0, 0, width, height);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.free_cut_line_color));
		paint.setStrokeWidth(4);
		DashPathEffect dashPath=new DashPathEffect(new float[]{DensityUtil.dip2px(mContext, 4),DensityUtil.dip2px(mContext, 4)}, DensityUtil.dip2px(mContext, 2));
		paint.setPathEffect(dashPath);
		tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		tempCanvas.drawBitmap(setBitmap, 0, 0, paint);
		tempCanvas.drawPath(mPath, paint);
		Matrix matrix = new Matrix();
		paint.reset();
		canvas.drawBitmap(output, matrix, paint);
	}

	/**
	 * Closing mutates the shared path. This also replaces output and tempCanvas, which later line
	 * frames clear and redraw.
	 */
	public Bitmap createCutPhoto(int width, int height, Canvas canvas) {
		mPath.close();
		output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		tempCanvas = new Canvas(output);
		final int color = Color.WHITE;
		RectF r = new RectF(0, 0, width, height);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		tempCanvas.drawPath(mPath, paint);
		// With SRC_IN the source keeps only pixels where the white fill has coverage; everything
		// outside the path becomes transparent.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		tempCanvas.drawBitmap(setBitmap, 0, 0, paint);
		paint.reset();
		canvas.drawBitmap(output, 0, 0, paint);
		return output;
	}
	
	public boolean isDrawLine(){
		return isDrawLine;
	}

	/**
	 * Performs the same cut as createCutPhoto without drawing it, then stores the closed path in
	 * sPathMap under imageUrl.
	 */
	public Bitmap getCutPhoto(int width, int height) {
		mPath.close();
		output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		tempCanvas = new Canvas(output);
		final int color = Color.WHITE;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		tempCanvas.drawPath(mPath, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		tempCanvas.drawBitmap(setBitmap, 0, 0, paint);
		paint.reset();
		DoubleExposureConstants.sPathMap.put(imageUrl, mPath);
		return output;
	}

	/**
	 * With a scale of 1 the matrix leaves the path unchanged, and the width by height result is
	 * rescaled to the source bitmap's size before return.
	 */
	public Bitmap getCutBitmap(int width, int height) {
		mPath.close();
		output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		tempCanvas = new Canvas(output);
		final int color = Color.WHITE;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		tempCanvas.drawPath(mPath, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		int nWidth = setBitmap.getWidth();
		int nHeight = setBitmap.getHeight();
		float newWidth = 1;
		Matrix matrix = new Matrix();
		matrix.postScale(newWidth, newWidth, 0, 0);
		mPath.transform(matrix);
		tempCanvas.drawBitmap(setBitmap, 0, 0, paint);
		paint.reset();
		Bitmap bmp = Bitmap.createScaledBitmap(output,
				(int) Math.floor(((float) nWidth * newWidth)),
				(int) Math.floor(((float) nHeight) * newWidth), true);
		DoubleExposureConstants.sPathMap.put(imageUrl, mPath);
		return bmp;
	}
	
	/**
	 * Rescales the cut and the stored path by one factor toward the SPAWIDTH by SPAHEIGHT target,
	 * with square images using the width ratio. The path is transformed after it is filled, so the
	 * cut uses original coordinates while sPathMap gets coordinates that match the returned
	 * bitmap.
	 */
	public Bitmap getCutPhotoNew(int width, int height) {
		mPath.close();
		output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		tempCanvas = new Canvas(output);
		final int color = Color.WHITE;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		tempCanvas.drawPath(mPath, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		int nWidth = setBitmap.getWidth();
		int nHeight = setBitmap.getHeight();
		float newWidth = (float) DoubleExposureConstants.SPAWIDTH / nWidth;
		float newHeight = (float) DoubleExposureConstants.SPAHEIGHT / nHeight;
		// portrait images scale by height, others by width
		float scale = nWidth < nHeight ? newHeight : newWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale, 0, 0);
		mPath.transform(matrix);
		tempCanvas.drawBitmap(setBitmap, 0, 0, paint);
		paint.reset();
		Bitmap bmp = Bitmap.createScaledBitmap(output,
				(int) Math.floor(((float) nWidth * scale)),
				(int) Math.floor(((float) nHeight) * scale), true);
		DoubleExposureConstants.sPathMap.put(imageUrl, mPath);
		return bmp;
	}
	
	/**
	 * The measure specs are ignored: the view is always exactly the source bitmap's size.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(setBitmap.getWidth(), setBitmap.getHeight());
	};

}
