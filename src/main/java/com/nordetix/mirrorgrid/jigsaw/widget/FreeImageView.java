/*
 * Shows a stack of images that each carry their own transform, and lets the user drag, pinch-scale
 * and rotate them. Each touch event goes to a single-point detector, a rotate detector and a scale
 * detector. onDown picks the topmost image under the finger, moves it to the end of the list so it
 * draws on top, and holds it as the selection until onUp. The gesture callbacks move only that
 * image through its MatrixImageGestureOperationHelper, then rebuild its outline path, which serves
 * both hit testing and the border. Because the last touched image ends up last in the list, the
 * public "selected" methods act on the list's last element.
 */
package com.nordetix.mirrorgrid.jigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.nordetix.mirrorgrid.gesture.GestureDetector;
import com.nordetix.photopiplib.gesture.RotateGestureDetector;
import com.nordetix.mirrorgrid.jigsaw.bean.FreeImageDst;
import com.nordetix.mirrorgrid.jigsaw.exception.UnSupportImageException;
import com.nordetix.mirrorgrid.nocrop.jigsaw.utils.ImageDstUtils;
import com.nordetix.mirrorgrid.nocrop.jigsaw.utils.MatrixImageGestureOperationHelper;
import com.nordetix.moreapp.util.RCImageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 可移动可旋转可缩放图片的View.
 * <p>
 * 
 * 使用{@link #addFreeImageAsync(List, int, int, OnFreeImageLoadingListener)}添加图片.
 * <p>
 * 
 * <ol>
 * 用法：
 * <li>单击,选中</li>
 * <li>双指缩放图片</li>
 * <li>拖动图片</li>
 * </ol>
 * 
 */
public class FreeImageView extends View implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RotateGestureDetector.OnRotateGestureListener {

	/**
	 * Shared by all pieces, which change its style, stroke width and color while drawing.
	 */
	private Paint mPaint;
	/**
	 * Set in onDown only while null and cleared in onUp; scroll, scale and rotate act only on it.
	 */
	private FreeJigsaw mSelectedJigsaw;
	private GestureDetector mSinglePointGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private RotateGestureDetector mRotateGestureDetector;
	/**
	 * Draw order: later entries are painted over earlier ones.
	 */
	private List<FreeJigsaw> mFreeJigsaws;
	private OnFreeImageClickListener mClickListener;

	public interface OnFreeImageLoadingListener {
		void onLoadedSucceed();

		void onLoadingStart();
	}

	public FreeImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * Pushed to pieces only inside the setter; pieces added afterwards keep a border width of 0
	 * until it is called again.
	 */
	private int boarderWidth;

	public int getBoarderWidth() {
		return boarderWidth;
	}

	public void setBoarderWidth(int boarderWidth) {
		this.boarderWidth = boarderWidth;
		if (mFreeJigsaws.size() > 0) {
			for (FreeJigsaw freeJigsaw : mFreeJigsaws) {
				freeJigsaw.setBorderWidth(boarderWidth);
			}
			invalidate();
		}
	}

	public FreeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FreeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mSinglePointGestureDetector = new GestureDetector(getContext(), this);
		mSinglePointGestureDetector.setIsLongpressEnabled(false);
		mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
		mFreeJigsaws = new ArrayList<FreeImageView.FreeJigsaw>();
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (FreeJigsaw jigsaw : mFreeJigsaws) {
			jigsaw.draw(canvas, mPaint);
		}
	}

	/**
	 * 添加一张图片
	 * 
	 * @param imageData
	 *            包装的ImageData,用于创建此图片
	 * @param reqWidth
	 *            此图片使用的最大宽度
	 * @param reqHeight
	 *            此图片使用的最大高度
	 * @throws UnSupportImageException
	 */

	public void addFreeImage(FreeImageData imageData, int reqWidth, int reqHeight) throws UnSupportImageException {
		// Decodes on the calling thread; if the path is empty or decoding fails, the exception
		// propagates and nothing is added.
		mFreeJigsaws.add(new FreeJigsaw(imageData.getImagePath(), imageData.getImageDst(), reqWidth, reqHeight));
		invalidate();
	}

	/**
	 * 添加一组图片. <strong>最好使用{@link #addFreeImageAsync(List, int, int, OnFreeImageLoadingListener)}
	 * ,这会在加载过程中失去响应</strong>
	 * 
	 * @param list
	 *            包装的ImageData的列表
	 * @param reqWidth
	 *            此图片使用的最大宽度
	 * @param reqHeight
	 *            此图片使用的最大高度
	 */
	public void addFreeImage(List<FreeImageData> list, int reqWidth, int reqHeight) {
		for (FreeImageData imageData : list) {
			try {
				// A failing image is skipped and the rest are still added.
				mFreeJigsaws.add(new FreeJigsaw(imageData.getImagePath(), imageData.getImageDst(), reqWidth, reqHeight));
			} catch (UnSupportImageException e) {
				e.printStackTrace();
			}
		}
		invalidate();
	}

	/**
	 * 异步添加一组图片.
	 * 
	 * @param list
	 *            包装的ImageData的列表
	 * @param reqWidth
	 *            此图片使用的最大宽度
	 * @param reqHeight
	 *            此图片使用的最大高度
	 * @param listener
	 *            加载结束之后的回调,在主线程
	 */
	public void addFreeImageAsync(final List<FreeImageData> list, final int reqWidth, final int reqHeight, final OnFreeImageLoadingListener listener) {
		// With an empty list neither callback runs.
		if (list.size() > 0) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					final List<FreeJigsaw> loaded = new ArrayList<FreeJigsaw>();
					for (FreeImageData imageData : list) {
						try {
							// This runs on the worker thread, so pieces are collected locally and
							// added to the shared list on the main thread below.
							loaded.add(new FreeJigsaw(imageData.getImagePath(), imageData.getImageDst(), reqWidth, reqHeight));
						} catch (UnSupportImageException e) {
							e.printStackTrace();
						}
					}
					// The pieces, the success callback and the redraw are posted to the view, so
					// they run on the main thread.
					post(new Runnable() {

						@Override
						public void run() {
							mFreeJigsaws.addAll(loaded);
							listener.onLoadedSucceed();
							invalidate();
						}
					});
				}
			};
			// Runs on the caller's thread before the worker starts, so it always comes before
			// onLoadedSucceed, which fires even if every image failed.
			listener.onLoadingStart();
			thread.start();
		}
	}

	// ****************************************用户触摸事件处理*****************
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean dealed = false;
		dealed = mSinglePointGestureDetector.onTouchEvent(event);
		// The compound assignment always evaluates its right side, so every detector sees every
		// event.
		dealed |= mRotateGestureDetector.onTouchEvent(event);
		dealed |= mScaleGestureDetector.onTouchEvent(event);
		if (dealed) {
			postInvalidate();
		}
		// Always consuming the event keeps the rest of the gesture stream coming to this view.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		FreeJigsaw containsJigsaw = null;
		// A new pick happens only when nothing is held, and the loop scans from the end so the
		// topmost piece wins.
		if (mSelectedJigsaw == null)
			for (int i = mFreeJigsaws.size() - 1; i >= 0; i--) {// 反向遍历,看最上层的Jigsaw是否被选中
				FreeJigsaw jigsaw = mFreeJigsaws.get(i);
				if (jigsaw.containsPoint((int) e.getX(), (int) e.getY())) {
					containsJigsaw = jigsaw;
					// Removing and re-appending moves the piece to the top of the draw order.
					mFreeJigsaws.remove(jigsaw);
					mFreeJigsaws.add(jigsaw);
					mSelectedJigsaw = containsJigsaw;
					return true;
				}
			}

		// Nothing under the finger leaves the selection null, so later gestures do nothing.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mSelectedJigsaw != null && mClickListener != null) {
			// The listener receives screen-relative raw coordinates, not view coordinates.
			mClickListener.OnFreeImageClick(mSelectedJigsaw.getImagePath2(), mSelectedJigsaw.getBitmap(), e.getRawX(), e.getRawY());
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Dragging applies only while the finger stays inside the selected piece's current
		// outline.
		if (mSelectedJigsaw != null && mSelectedJigsaw.containsPoint((int) e2.getX(), (int) e2.getY())) {
			mSelectedJigsaw.translate(-distanceX, -distanceY);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onUp(MotionEvent e) {
		// Releasing the finger clears the selection, so the next press picks again.
		mSelectedJigsaw = null;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (mSelectedJigsaw != null) {
			Log.e("SCALE", detector.getScaleFactor() + ".......");
			// The per-event factor is applied to the current matrix, so successive events
			// compound.
			mSelectedJigsaw.scale(detector.getScaleFactor());
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (mSelectedJigsaw != null) {
			// Returning false when nothing is selected lets the detector ignore this pinch.
			return true;
		}
		return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	@Override
	public boolean onRotate(RotateGestureDetector detector) {
		Log.e("ROTATE", -detector.getRotationDegreesDelta() + "...");
		if (mSelectedJigsaw != null) {
			// The delta is negated before it is applied.
			mSelectedJigsaw.rotate(-detector.getRotationDegreesDelta());
		}
		return true;
	}

	@Override
	public boolean onRotateBegin(RotateGestureDetector detector) {
		return true;
	}

	@Override
	public void onRotateEnd(RotateGestureDetector detector) {

	}

	// ****************************************可移动的图片块*******************

	class FreeJigsaw {

		/**
		 * Owns this piece's matrix; every transform goes through it.
		 */
		private MatrixImageGestureOperationHelper matrixHelper;
		/**
		 * The image rectangle in bitmap coordinates; transformedPath is that rectangle mapped by
		 * the current matrix.
		 */
		private Path rectPath;
		private Path transformedPath;

		private float borderWidth;
		private int borderColor = Color.WHITE;
		private String imagePath;

		public String getImagePath2() {
			return imagePath;
		}

		private Bitmap bitmap;

		public FreeJigsaw(String imagePath, FreeImageDst imageDst, int reqWidth, int reqHeight) throws UnSupportImageException {
			// An empty path is rejected, since draw and hit testing need the bitmap, helper and
			// paths.
			if (TextUtils.isEmpty(imagePath))
				throw new UnSupportImageException();
			if (!TextUtils.isEmpty(imagePath)) {
				this.imagePath = imagePath;
				bitmap = decodeBitmap(imagePath, reqWidth, reqHeight);
				if (bitmap == null)
					throw new UnSupportImageException();
				initHelper(bitmap, imageDst);
			}
		}

		private Bitmap decodeBitmap(String imagePath, int reqWidth, int reqHeight) {
			return RCImageUtils.decodeSampledBitmapFromFile(imagePath, reqWidth, reqHeight, RCImageUtils.getImageAngle(imagePath));
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBorderWidth(float borderWidth) {
			this.borderWidth = borderWidth;
		}

		private void initHelper(Bitmap bitmap, FreeImageDst imageDst) {
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			// Fits the bitmap center-inside the requested destination rect, at the requested
			// angle.
			Matrix matrix = ImageDstUtils.getBitmapCenterInsideMatrix(bitmap, imageDst.getDst(), imageDst.getAngle());
			matrixHelper = new MatrixImageGestureOperationHelper(matrix, imageWidth, imageHeight);
			initPaths(imageWidth, imageHeight);
		}

		private void initPaths(int imageWidth, int imageHeight) {
			rectPath = new Path();
			rectPath.addRect(new RectF(0, 0, imageWidth, imageHeight), Path.Direction.CW);
			transformedPath = new Path();
			rectPath.transform(matrixHelper.getMatrix(), transformedPath);
		}

		public void draw(Canvas canvas, Paint mPaint) {
			// The stroke is drawn before the bitmap, so the bitmap covers the stroke's inner half
			// along the edge.
			if (borderWidth > 0) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(borderWidth);
				mPaint.setColor(borderColor);
				canvas.drawPath(transformedPath, mPaint);
			}
			canvas.drawBitmap(bitmap, matrixHelper.getMatrix(), mPaint);
		}

		public void setBitmap(Bitmap bitmap2) {
			bitmap = bitmap2;
		}

		public boolean containsPoint(int x, int y) {
			RectF bounds = new RectF();
			transformedPath.computeBounds(bounds, true);
			Region r = new Region();
			// Clipping the path to its own bounds yields a region of the exact rotated outline, so
			// the hit test follows the tilted shape rather than its bounding box.
			r.setPath(transformedPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
			return r.contains(x, y);
		}

		public void translate(float xMotion, float yMotion) {
			matrixHelper.translate(xMotion, yMotion);
			updatePath();
		}

		public void scale(float scale) {
			try {
				matrixHelper.scale(scale, scale);
				updatePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void rotate(float degrees) {
			matrixHelper.rotate(degrees);
			updatePath();
		}

		public void updatePath() {
			transformedPath.reset();
			// This must follow every matrix change, or hit testing and the border would use the
			// old outline.
			rectPath.transform(matrixHelper.getMatrix(), transformedPath);
		}

		public void changeImage(String imagePath, int reqWidth, int reqHeight) throws UnSupportImageException {
			bitmap = null;
			this.imagePath = imagePath;
			bitmap = decodeBitmap(imagePath, reqWidth, reqHeight);
			if (bitmap == null) {
				// A failed decode drops the piece from the view before the exception propagates.
				mFreeJigsaws.remove(this);
				throw new UnSupportImageException();
			}
			// Only the new image dimensions go to the helper, and both paths are rebuilt from
			// them.
			matrixHelper.changeImageOnly(bitmap.getWidth(), bitmap.getHeight());
			initPaths(bitmap.getWidth(), bitmap.getHeight());

		}

	}

	/**
	 * 图片数据的包装类
	 * 
	 */
	public static class FreeImageData {
		/**
		 * The path and destination are used only when a FreeJigsaw is built from this holder.
		 */
		private String imagePath;
		private FreeImageDst imageDst;

		public FreeImageData(String imagePath, FreeImageDst imageDst) {
			this.imagePath = imagePath;
			this.imageDst = imageDst;
		}

		public String getImagePath() {
			return imagePath;
		}

		public FreeImageDst getImageDst() {
			return imageDst;
		}
	}

	/**
	 * 一张自由图片被单击事件的回调
	 * 
	 */
	public interface OnFreeImageClickListener {
		void OnFreeImageClick(String imagePath, Bitmap bitmap, float x, float y);
	}

	/**
	 * 设置自由图片被单击事件的回调
	 * 
	 * @param clickListener
	 *            接口回调
	 */
	public void setOnFreeImageClickListener(OnFreeImageClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * 从列表中移除一张自由图片
	 * 
	 * @param imagePath
	 *            此图片块的图片来源
	 */
	public void removeFreeImage(String imagePath) {

		if (mFreeJigsaws.size() > 0) {
			FreeJigsaw removeItem = null;
			// Only the first piece with an equal path is removed.
			for (FreeJigsaw fj : mFreeJigsaws) {
				if (fj.getImagePath2().equals(imagePath)) {
					removeItem = fj;
					break;
				}
			}
			if (removeItem != null) {
				mFreeJigsaws.remove(removeItem);
				invalidate();
			}
		}
	}

	/**
	 * 设置当前选中的位图,此方法使用新设置的位图替代原有位图. 此方法仅在单击该图片后可以使用
	 * 
	 * @param bitmap
	 *            新的位图
	 */
	public void setSelectedImageBitmap(Bitmap bitmap) {
		if (mFreeJigsaws.size() > 0) {
			FreeJigsaw jigsaw = mFreeJigsaws.get(mFreeJigsaws.size() - 1);
			// Only the bitmap is swapped; the matrix and outline paths keep the old image's
			// dimensions.
			jigsaw.setBitmap(bitmap);
			invalidate();
		}
	}

	/**
	 * 获取当前选中的位图. 此方法仅在单击该图片后可以使用
	 * 
	 * @return 此图片源目标位图.
	 */
	public Bitmap getSelectedImageBitmap() {
		return mFreeJigsaws.size() > 0 ? getSelectedFreeImage().getBitmap() : null;
	}

	private FreeJigsaw getSelectedFreeImage() {
		// The last element is the most recently picked piece; the result is null when the list is
		// empty.
		return mFreeJigsaws.size() > 0 ? mFreeJigsaws.get(mFreeJigsaws.size() - 1) : null;
	}

	/**
	 * 获取当前选中的图片所使用图片的源路径
	 * 
	 * @return 图片源路径
	 */
	public String getSelectedImagePath() {
		return mFreeJigsaws.size() > 0 ? mFreeJigsaws.get(mFreeJigsaws.size() - 1).getImagePath2() : null;
	}

	/**
	 * 改变当前选中的图片所使用的图片源.
	 * 
	 * @param imagePath
	 *            新的图片源路径
	 * @param reqWidth
	 *            此图片使用的最大宽度
	 * @param reqHeight
	 *            此图片使用的最大高度
	 * @throws UnSupportImageException
	 *             设置的图片不可解
	 */
	public void changeSelectedFreeImageBitmap(String imagePath, int reqWidth, int reqHeight) throws UnSupportImageException {
		if (mFreeJigsaws.size() > 0) {
			FreeJigsaw freeImage = getSelectedFreeImage();
			// On decode failure the piece is removed and the exception skips the redraw below.
			freeImage.changeImage(imagePath, reqWidth, reqHeight);
			invalidate();
		}
	}
	public int getFreeImageCount(){
	    return mFreeJigsaws.size();
	}
}
