/*
 * Shows one bitmap through a Matrix over a fixed 1080×1080 viewport, and lets one finger drag it
 * and two fingers pinch-zoom it. An image arrives as a Uri, a path or a Bitmap. setImageBitmap
 * sets the starting matrix through ImageFitUtils and records the fill scale that later limits
 * zooming out. Each gesture starts by copying imageMatrix into savedMatrix, and every move
 * rebuilds the transform from that copy. restrictBounds then shifts the image back against the
 * viewport edges, and onDraw paints the bitmap with the current matrix.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.lib.image.BitmapUtils;
import com.nordetix.fontphoto.util.ImageFitUtils;

public class NewCropView extends View{

	/**
	 * The viewport is fixed at 1080 by 1080 pixels whatever size the view is laid out at; the fit
	 * calls and restrictBounds both measure against these values.
	 */
	private int viewport_w = 1080;
	private int viewport_h = 1080;
	private float minScale ;
	/**
	 * Smallest scale a pinch may reach, as returned by ImageFitUtils.fillMatrix; restrictBounds
	 * also compares the current scale against it to choose how to clamp.
	 */
	private float fitScale ;
	private Bitmap bitmap;
	private Paint paint;
	private Matrix imageMatrix;
	private RectF imageRect = new RectF();
	/**
	 * imageRect holds the bitmap bounds in bitmap coordinates; displayRect is scratch space for
	 * those bounds mapped onto the view.
	 */
	private RectF displayRect = new RectF();
	float[] matrixValues = new float[9];
	
	
	/**
	 * Snapshot of imageMatrix taken at each gesture start; moves rebuild from it, so offsets are
	 * measured from the gesture origin and are not added up event by event.
	 */
	private Matrix savedMatrix = new Matrix();
	
	/**
	 * 0 is idle, 1 is a one-finger drag, 2 is a two-finger pinch.
	 */
	private int touchMode = 0;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float startDistance = 1f;
	private float[] pointerCoords = null;
	
	private boolean initPosition = true;
	private boolean supportOperation = true;
	
	public NewCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		imageMatrix = new Matrix();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, imageMatrix, paint);
		}
	}
	
	public void setImageUri(Uri uri){
		setImagePath(BitmapUtils.getPathFromUri(getContext(), uri));
	}
	
	public void setImagePath(String path){
		// An empty or null path clears the bitmap; otherwise the file is decoded sampled to 1080
		// bounds, passing the rotation read from the file.
		if (TextUtils.isEmpty(path)) 
			setImageBitmap(null);
		else 
			setImageBitmap(BitmapUtils.decodeSampledBitmap(path, 1080, 1080, BitmapUtils.getImageDegree(path)));
	}
	
	public void setImageBitmap(Bitmap bmp){
		bitmap = bmp;
		if (bitmap != null) {
			// With initPosition false the current matrix is kept, for instance one given through
			// setImageMatrix, but imageRect still follows the new bitmap so clamping uses its
			// size.
			if (initPosition) {
				// Both calls write into imageMatrix; their returned scales are stored, and
				// fitScale becomes the pinch floor.
				minScale = ImageFitUtils.centerMatrix(imageMatrix, bitmap, viewport_w, viewport_h);
				fitScale = ImageFitUtils.fillMatrix(imageMatrix, bitmap, viewport_w, viewport_h);
			}
			imageRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
		}
		postInvalidate();
	}
	
	public void setInitPosition(boolean init){
		initPosition = init;
		postInvalidate();
	}
	
	public void setSupportOperation(boolean support){
		supportOperation = support;
		postInvalidate();
	}
	
	public void setImageMatrix(Matrix matrix){
		// The view keeps the caller's Matrix object, so later gestures and clamping change that
		// same instance.
		imageMatrix = matrix;
		postInvalidate();
	}
	
	/**
	 * Returns a fresh copy of the nine matrix entries, so callers can keep them while gestures go
	 * on.
	 */
	public float[] getMatrixValues(){
		float[] values = new float[9];
		imageMatrix.getValues(values);
		return values;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With operations off, events go to the default View handling and the matrix is left
		// alone.
		if (!supportOperation) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = 1;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch only starts when the fingers are more than 10 pixels apart, which also keeps
			// the divisor in the move step away from zero; closer fingers leave the mode
			// unchanged.
			startDistance = spacing(event);
			if (startDistance > 10f) {
				savedMatrix.set(imageMatrix);
				computeMidPoint(midPoint, event);
				touchMode = 2;
			}
			pointerCoords = new float[4];
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a finger left on the screen does nothing until
			// a new ACTION_DOWN.
			touchMode = 0;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				// Reset to the snapshot, then apply the total offset since the down event.
				imageMatrix.set(savedMatrix);
				float dx = event.getX() - startPoint.x;
				float dy = event.getY() - startPoint.y;
				imageMatrix.postTranslate(dx, dy);
			} else if (touchMode == 2) {
				float distance = spacing(event);
				if (distance > 10f) {
					imageMatrix.set(savedMatrix);
					// The scale is the ratio to the starting finger distance, applied to the
					// snapshot. Example: snapshot scale 2, fitScale 1.5, fingers half as far apart
					// gives 2 × 0.5 = 1 < 1.5, so scale becomes 1.5 / 2 = 0.75 and the result is
					// exactly 1.5.
					float scale = distance / startDistance;
					float nowScale = getMatrixScale(imageMatrix);
					if (nowScale * scale < fitScale) {
						scale = fitScale / nowScale;
					}
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					imageMatrix.getValues(matrixValues);
				}
			}
			break;
		}
		// Clamping runs after every event, including down and up, so the image snaps back even
		// when no movement was applied.
		restrictBounds();
		postInvalidate();
		return true;
	}

	
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance between the first two pointers; callers reach here only with at least
		// two pointers down.
		return FloatMath.sqrt(x * x + y * y);
	}

	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * 将图片限制在显示框内
	 */
	public void restrictBounds() {
		// displayRect is computed once, so every translate below is measured from the position
		// before any of them.
		imageMatrix.mapRect(displayRect, imageRect);
		float currentScale = getMatrixScale(imageMatrix);
		// At or above fitScale, any gap between an image edge and the viewport edge is closed by
		// translating the image outward.
		if (currentScale >= fitScale) {
			// 超出边界回弹
			if (displayRect.left > 0) {
				imageMatrix.postTranslate(-displayRect.left, 0);
			}

			if (displayRect.top > 0) {
				System.out.println("top:"+-displayRect.top);
				imageMatrix.postTranslate(0, -displayRect.top);
			}

			if (displayRect.right < viewport_w) {
				imageMatrix.postTranslate(viewport_w - displayRect.right, 0);
			}

			if (displayRect.bottom < viewport_h) {
				System.out.println("bottom:"+(viewport_h - displayRect.bottom));
				imageMatrix.postTranslate(0, viewport_h - displayRect.bottom);
			}
		} else if(currentScale == fitScale){
			if (displayRect.width() > displayRect.height()) {
				if (displayRect.left > 0) {
					imageMatrix.postTranslate(-displayRect.left, 0);
				}

				if (displayRect.right < viewport_w) {
					imageMatrix.postTranslate(viewport_w - displayRect.right, 0);
				}

				if (displayRect.top < 0) {
					imageMatrix.postTranslate(0, -displayRect.top);
				}

				if (displayRect.bottom > viewport_h) {
					imageMatrix.postTranslate(0, viewport_h - displayRect.bottom);
				}
			}else {
				if (displayRect.top > 0) {
					imageMatrix.postTranslate(0, -displayRect.top);
				}
				if (displayRect.bottom < viewport_h) {
					imageMatrix.postTranslate(0, viewport_h - displayRect.bottom);
				}
				
				if (displayRect.left < 0) {
					imageMatrix.postTranslate(-displayRect.left, 0);
				}

				if (displayRect.right > viewport_w) {
					imageMatrix.postTranslate(viewport_w - displayRect.right, 0);
				}
			}
		} else {
			// Below fitScale, a wider-than-tall image has its left and right edges pulled out to
			// the viewport edges while its top and bottom are kept inside; the else branch does
			// the same with the axes swapped.
			if (displayRect.width() > displayRect.height()) {
				if (displayRect.left > 0) {
					imageMatrix.postTranslate(-displayRect.left, 0);
				}

				if (displayRect.right < viewport_w) {
					imageMatrix.postTranslate(viewport_w - displayRect.right, 0);
				}

				if (displayRect.top < 0) {
					imageMatrix.postTranslate(0, -displayRect.top);
				}

				if (displayRect.bottom > viewport_h) {
					imageMatrix.postTranslate(0, viewport_h - displayRect.bottom);
				}
			}else {
				if (displayRect.left < 0) {
					imageMatrix.postTranslate(-displayRect.left, 0);
				}

				if (displayRect.right > viewport_w) {
					imageMatrix.postTranslate(viewport_w - displayRect.right, 0);
				}
				
				if (displayRect.top > 0) {
					imageMatrix.postTranslate(0, -displayRect.top);
				}
				if (displayRect.bottom < viewport_h) {
					imageMatrix.postTranslate(0, viewport_h - displayRect.bottom);
				}
			}
		}
	}

	/**
	 * Length of the transformed x unit vector, so the result stays the uniform scale under
	 * rotation; a plain 2× scale gives sqrt(4 + 0) = 2.
	 */
	private float getMatrixScale(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y]
				* v[Matrix.MSKEW_Y]);
	}
	
	
	
	/**
	 * 图片充满窗口
	 */
	public void fitImage(){
		if (bitmap != null) {
			// minScale and fitScale are not recomputed here; they keep the values from the last
			// setImageBitmap run with initPosition set.
			ImageFitUtils.fillMatrix(imageMatrix, bitmap, viewport_w, viewport_h);
			postInvalidate();
		}
	}
	
	/**
	 * 图片居中
	 */
	public void centerImage(){
		if (bitmap != null) {
			// Like fitImage, this leaves the stored scales untouched.
			ImageFitUtils.centerMatrix(imageMatrix, bitmap, viewport_w, viewport_h);
			postInvalidate();
		}
	}
}
