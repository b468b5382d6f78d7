/*
 * Renders one masked photo region inside a block rectangle. A model bitmap's alpha gives the
 * region its shape, and a user photo is placed by a MatrixControl. The owner loads the photo with
 * initDrawBitmap and draws each frame with onDraw. On ACTION_DOWN it asks isTouch to hit-test
 * against the model's alpha, then forwards the rest of the gesture to onTouchEvent, where drags
 * translate and pinches scale the photo matrix. clearData recycles both bitmaps, after which
 * drawing and hit-testing do nothing.
 */
package com.nordetix.photopiplib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.view.MotionEvent;

import com.nordetix.photopiplib.Constant;
import com.nordetix.photopiplib.control.MatrixControl;
import com.nordetix.photopiplib.gesture.RotateGestureDetector;
import com.nordetix.photopiplib.gesture.ScaleGestureDetector;
import com.nordetix.photopiplib.utils.ConfigUtil;
import com.nordetix.layoutlib.utils.ScaleBitmap;

public class DrawBlock implements RotateGestureDetector.OnRotateGestureListener,
		ScaleGestureDetector.OnScaleGestureListener {
	private Context context;
	private Rect sourceRect;
	private Bitmap sourceBlockBitmap;
	private Canvas tempCanvas;
	// matrix
	private MatrixControl matrixControl;
	private Paint paint;

	private ScaleGestureDetector mScaleGestureDetector = null;
	private RotateGestureDetector mRotateGestureDetector = null;

	private Bitmap drawDrawBitmap = null;
	private Bitmap drawModelBimap = null;
	private final int SINGLEPOINTERMODE = 1;
	private int DOUBLEPOINTERMODE = 2;
	private int pointerMode = SINGLEPOINTERMODE;
	private boolean eventEnd = false;

	/**
	 * Places the model mask inside the block and is rebuilt only by initModelMatrix, so gestures
	 * move the photo but never the mask.
	 */
	private final Matrix modelMatrix;

	public DrawBlock(Context context, int left, int top, int width, int height, String dirName, String modeName,
			boolean isDownload)
	{
		this.context = context;
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mRotateGestureDetector = new RotateGestureDetector(context, this);
		drawModelBimap = loadModelBitmap(dirName, modeName, isDownload);
		sourceRect = new Rect(left, top, left + width, top + height);

		// Sized to the block only until a photo loads; initDrawBitmap replaces it with one sized
		// to the photo.
		matrixControl = new MatrixControl(new Rect(0, 0, width, height));
		// Bitmap.createBitmap throws IllegalArgumentException for a zero or negative width or
		// height, so every configured block needs a positive size.
		sourceBlockBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		tempCanvas = new Canvas(sourceBlockBitmap);
		paint = new Paint();
		paint.setAntiAlias(true);

		modelMatrix = new Matrix();
	}

	public void initDrawBitmap(String path) {
		drawDrawBitmap = ScaleBitmap.getMaxWidthBitmap(path, Constant.SPAWIDTH);
		if (drawDrawBitmap != null) {
			// A fresh control discards any earlier drag or pinch, so loading a new photo
			// re-centres it from scratch.
			matrixControl = new MatrixControl(new Rect(0, 0, drawDrawBitmap.getWidth(), drawDrawBitmap.getHeight()));

			initMatrix();
			initModelMatrix();
		}
	}

	public void onDraw(Canvas canvas) {
		// The layer is bounded to the block, so anything drawn past its edges is clipped, and
		// SRC_IN composites only against this layer's contents rather than against what is already
		// on the canvas.
		int layer = canvas.saveLayer(sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, null,
				Canvas.ALL_SAVE_FLAG);
		drawBitmap(canvas);
		canvas.restoreToCount(layer);
	}

	/**
	 * Only ACTION_DOWN can report a hit; every other action returns false.
	 */
	public boolean isTouch(MotionEvent event) {
		boolean result = false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				result = checkPoint((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_UP:

				break;
		}

		return result;
	}

	private boolean checkPoint(int x, int y) {
		boolean result = false;
		if (drawModelBimap != null) {
			// map view coordinates to the 1080-wide model bitmap space
			float wR = 1080.0F / Constant.SPAWIDTH;
			// For example, if SPAWIDTH were 540, wR is 2, and a touch at (300, 400) on a block at
			// left 100, top 150 maps to (400, 500) in the model's pixels.
			int rectLeft = (int) (sourceRect.left * wR);
			int rectTop = (int) (sourceRect.top * wR);
			int tempX = (int) (x * wR) - rectLeft;
			int tempY = (int) (y * wR) - rectTop;

			// The strict comparisons also reject row and column 0; a pixel with alpha 0 counts as
			// a miss, so transparent parts of the mask never take the touch.
			if (tempX > 0 && tempY > 0 && tempX < drawModelBimap.getWidth() && tempY < drawModelBimap.getHeight()) {
				int alpha = Color.alpha(drawModelBimap.getPixel(tempX, tempY));

				if (alpha > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	public void onTouchEvent(MotionEvent event) {
		eventEnd = false;
		// Both detectors see every event before the switch, so a pinch can scale while ACTION_MOVE
		// also translates.
		mScaleGestureDetector.onTouchEvent(event);
		mRotateGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerMode = SINGLEPOINTERMODE;
				// A second finger resets the control's starting point as well, so the translation
				// does not jump when the pointer count changes.
				matrixControl.onDownEnent(event);
				matrixControl.setPIPRect(sourceRect);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerMode = DOUBLEPOINTERMODE;
				matrixControl.onDownEnent(event);
				matrixControl.setPIPRect(sourceRect);
				break;
			case MotionEvent.ACTION_MOVE:
				matrixControl.translate(event);
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_UP:

				break;
		}
	}

	private void initMatrix() {
		if (drawDrawBitmap == null || drawModelBimap == null) {
			return;
		}
		int sourceWidth = sourceRect.right - sourceRect.left;
		int sourceHeight = sourceRect.bottom - sourceRect.top;
		int drawWidth = drawDrawBitmap.getWidth();
		int drawHeight = drawDrawBitmap.getHeight();

		// Centres the photo on the block, then scales by the larger of the two ratios so the photo
		// covers it with 5% extra. For example, a 400x300 block and an 800x400 photo give ratios
		// 0.5 and 0.75, so the factor is 0.7875.
		int tempLeft = (sourceWidth - drawWidth) / 2 + sourceRect.left;
		int tempTop = (sourceHeight - drawHeight) / 2 + sourceRect.top;
		matrixControl.translate(tempLeft, tempTop);
		float scaleX = (float) sourceWidth / drawWidth;
		float scaleY = (float) sourceHeight / drawHeight;

		float scale = scaleX > scaleY ? scaleX : scaleY;
		matrixControl.scale(scale * 1.05f);
	}

	private void initModelMatrix() {
		if (drawModelBimap == null) {
			return;
		}
		modelMatrix.reset();
		int sourceWidth = sourceRect.right - sourceRect.left;
		int sourceHeight = sourceRect.bottom - sourceRect.top;
		int modelWidth = drawModelBimap.getWidth();
		int modelHeight = drawModelBimap.getHeight();

		// For example, a 400x300 block with a 200x200 model gives an offset of (100, 50) and a
		// scale of 2 about the block's centre. The mask becomes 400x400, and the layer trims its
		// extra height.
		int tempLeft = (sourceWidth - modelWidth) / 2 + sourceRect.left;
		int tempTop = (sourceHeight - modelHeight) / 2 + sourceRect.top;
		modelMatrix.postTranslate(tempLeft, tempTop);
		float scaleX = (float) sourceWidth / modelWidth;
		float scaleY = (float) sourceHeight / modelHeight;

		float scale = scaleX > scaleY ? scaleX : scaleY;
		modelMatrix.postScale(scale, scale, modelWidth / 2 + tempLeft, modelHeight / 2 + tempTop);
	}

	private void drawBitmap(Canvas canvas) {
		if (drawDrawBitmap == null || drawModelBimap == null) {
			return;
		}

		// Clears the SRC_IN mode left from the previous frame, so the model below is drawn with
		// normal blending.
		paint.reset();

		// The model has to be in the layer before the photo, because SRC_IN keeps photo pixels
		// only where the destination already has alpha.
		canvas.drawBitmap(drawModelBimap, modelMatrix, paint);

		// only keep the photo where the model mask is opaque
		Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		paint.setXfermode(mode);

		Matrix matrix = matrixControl.getMatrix();
		canvas.drawBitmap(drawDrawBitmap, matrix, paint);
	}

	/**
	 * Recycled bitmaps are also set to null, so drawBitmap and checkPoint fall through to their
	 * null checks instead of touching a recycled bitmap.
	 */
	public void clearData() {
		if (drawDrawBitmap != null) {
			drawDrawBitmap.recycle();
			drawDrawBitmap = null;
		}
		if (drawModelBimap != null) {
			drawModelBimap.recycle();
			drawModelBimap = null;
		}
	}

	private Bitmap loadModelBitmap(String dirName, String fileName, boolean isDownLoad) {
		return ConfigUtil.loadBitmap(context, dirName, fileName, isDownLoad);
	}

	@Override
	public boolean onRotate(RotateGestureDetector detector) {
		return false;
	}

	@Override
	public boolean onRotateBegin(RotateGestureDetector detector) {
		return false;
	}

	@Override
	public void onRotateEnd(RotateGestureDetector detector) {
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The factor is applied to the current matrix on each callback, so successive calls
		// multiply into the total zoom.
		float scale = detector.getScaleFactor();
		matrixControl.scale(scale);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		eventEnd = true;
	}

}
