/*
 * Holds one cell of a jigsaw layout: its image path and decoded bitmap, its slot position and
 * rect, border settings, and a state used when drawing. Subclasses supply the hit test, the
 * starting matrix and block resizing. buildMatrix wraps that starting matrix in a
 * MatrixImageGestureOperationHelper, which then carries every move, scale and rotate and supplies
 * the matrix that drawBitmap paints with. A typical order is setJigsawBitmap or initBitmap to load
 * pixels, then buildMatrix to create the helper, then gesture calls and draw.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.example.rcplatform.library_mirror.R;
import com.nordetix.mirrorgrid.nocrop.jigsaw.utils.MatrixImageGestureOperationHelper;
import com.nordetix.moreapp.util.RCImageUtils;

// 抽象拼图块，每个拼图块不仅知道拼图块的结构，还知道拼图快中放置的图片的位置
public abstract class AbsJigsawBlock {
	
	/**
	 * Shared by every block and loaded once on first request, using the Resources of whichever
	 * block asked first.
	 */
	private static Drawable mSwitchDrawable;
	private static Drawable mEmptyAddDrawable;
	
	public static final int SWITCH_STATE_COVER_COLOR = Color.BLACK;
	public static final int SWITCH_STATE_COVER_ALPHA = 127;
	protected Context mContext;
	protected Bitmap mBitmap;
	// 该拼图块在拼图中的位置
	protected int position;
	// 该拼图潜在Rect
	public Rect blockRect;
	// 拼图块状态
	public enum BlockState {
		EMPTY,
		SWITCH, 
		NORMAL,
		SAVE,
		HEART
	}
	
	
	/**
	 * 该拼图块是否被选中
	 */
	private boolean isSelected = false;
	// 拼图块上是否有边框
	private boolean isHasBoarder = false;

	private String imagePath;

	// 拼图块边框宽度
	private int boarderWidth = 10;
	// 拼图块边框颜色
	private int boarderColor = Color.BLACK;
	private float minScale = 0.5F;
	/**
	 * Null until buildMatrix runs on a non-empty block; loading a new bitmap does not rebuild it.
	 */
	protected MatrixImageGestureOperationHelper mMatrixHelper;
	/**
	 * Target decode size for initBitmap; it defaults to 1080 by 1080 and is changed through
	 * setExpectImageSize.
	 */
	protected int mExpectImageWidth = 1080;
	protected int mExpectImageHeight = 1080;
	/**
	 * Stored state, which may be null; getBlockState derives the state that is actually drawn.
	 */
	private BlockState mState;
	protected int scaleX;
	protected int scaleY;

	/**
	 * 
	 * @param context
	 * @param bitmap
	 *            初始化bitmap,可空
	 * @param position
	 *            该区域在模版中所处位置
	 * @param rect
	 *            该区域的潜在位置
	 */
	public AbsJigsawBlock(Context context, Bitmap bitmap, int position, Rect rect) {
		super();
		this.mContext = context;
		this.mBitmap = bitmap;
		this.position = position;
		this.blockRect = rect;
	}
	
	/**
	 * jigsaw block构造函数
	 * 
	 * @param context
	 *            上下文环境
	 * @param imagePath
	 *            拼图块中图像存放路径
	 */
	public AbsJigsawBlock(Context context, String imagePath) {
		super();
		this.imagePath = imagePath;
		this.mContext = context;
	}

	public AbsJigsawBlock(Context context, String imagePath, int position) {
		super();
		this.imagePath = imagePath;
		this.mContext = context;
		this.position = position;
	}
	
	public AbsJigsawBlock(Context context, String imagePath, int position,
			Rect rect) {
		super();
		this.imagePath = imagePath;
		this.mContext = context;
		this.position = position;
		this.blockRect = rect;
	}

	public MatrixImageGestureOperationHelper getmMatrixHelper() {
		return mMatrixHelper;
	}

	protected void initBitmap() {
		// A null or empty path does nothing and leaves any previous bitmap in place; otherwise the
		// decode is sized toward the expected width and height and rotated by the angle read from
		// the file.
		if (!TextUtils.isEmpty(imagePath)) {
			mBitmap = RCImageUtils.decodeSampledBitmapFromFile(imagePath, mExpectImageWidth, mExpectImageHeight, RCImageUtils.getImageAngle(imagePath));
		}
	}
	
	public void setExpectImageSize(int w, int h) {
		this.mExpectImageWidth = w;
		this.mExpectImageHeight = h;
	}
	
	/**
	 * 
	 * @return 拼图块中图像的Bitmap
	 */
	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	public int getExpectImageWidth() {
		return mExpectImageWidth;
	}

	public int getExpectImageHeight() {
		return mExpectImageHeight;
	}

	public boolean isEmpty() {
		// A bitmap alone is not enough: a block filled through setImageBitmapOnly with no path
		// still counts as empty, and so does a path whose decode gave null.
		return TextUtils.isEmpty(getImagePath()) || getImageBitmap() == null;
	}

	protected void buildMatrix() {
		if (!isEmpty()) {
			Matrix srcMatrix = getSourceMatrix();
			// The expected size is only the fallback; once the block is not empty, the helper is
			// sized from the bitmap's own dimensions.
			int w = mExpectImageWidth;
			int h = mExpectImageHeight;
			if (getImageBitmap() != null) {
				w = getImageBitmap().getWidth();
				h = getImageBitmap().getHeight();
			}
			mMatrixHelper = new MatrixImageGestureOperationHelper(srcMatrix, w, h, blockRect);
		}

	}

	public Matrix getSrcMatrix() {
		return getSourceMatrix();
	}

	public boolean isHasBoarder() {
		return isHasBoarder;
	}

	public void setHasBoarder(boolean isHasBoarder) {
		this.isHasBoarder = isHasBoarder;
	}

	public int getBoarderWidth() {
		return boarderWidth;
	}

	public void setBoarderWidth(int boarderWidth) {
		this.boarderWidth = boarderWidth;
	}

	public int getBoarderColor() {
		return boarderColor;
	}

	public void setBoarderColor(int boarderColor) {
		this.boarderColor = boarderColor;
	}
	
	/**
	 * 
	 * @return 图片所在路径
	 */
	public String getImagePath() {
		return imagePath;
	}
	
	/**
	 * 移动拼图块中的图片
	 * 
	 * @param x
	 * @param y
	 */

	public void onMove(float x, float y) {
		// The empty check comes first because an empty block may have no helper; a filled block
		// still needs buildMatrix to have run.
		if (!isEmpty()) {
			mMatrixHelper.translate(x, y);
		}
	}

	/**
	 * 放大或缩小图片
	 * 
	 * @param s
	 *            the scale number
	 */
	public void onScale(float s) {
		if (!isEmpty()) {
			mMatrixHelper.scale(s, s);
		}
	}

	public void onScaleInCenterBlock(float s) {
		if (!isEmpty()) {
			mMatrixHelper.scaleInCenterBlock(s, s);
		}
	}

	/**
	 * 旋转图片
	 * 
	 * @param rotate
	 * 			float 旋转的角度
	 */
	public void onRotate(float rotate) {
		if (!isEmpty()) {
			mMatrixHelper.rotate(rotate);
		}
	}

	/**
	 * 判断触摸点是否在拼图快的矩形中
	 * 
	 * @param x
	 * @param y
	 */
	public abstract boolean contains(float x, float y);

	@SuppressLint("WrongCall")
	public final void draw(Canvas canvas,Paint paint) {
		// Passes the derived state, not the raw field, so subclasses get EMPTY or NORMAL when no
		// state was set.
		onDraw(getBlockState(), canvas, paint);
	}

	protected void onDraw(BlockState blockState, Canvas canvas, Paint paint) {
	}

	protected void drawBitmap(Canvas canvas, Paint paint) {
		if (mBitmap != null) {
			System.out.println("drawmBitmap start");
			// Anti-aliasing and bitmap filtering smooth the edges when the matrix scales or
			// rotates the image; the paint argument is not used here.
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(mBitmap, mMatrixHelper.getMatrix(), 
					mPaint);
			System.out.println("drawmBitmap end");
		}
	}
	
	/**
	 * 设置拼图块为边框模式
	 * 
	 * @param paint
	 */
	protected void setPaintBoarderMode(Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getBoarderWidth());
		paint.setColor(getBoarderColor());
	}
	/**
	 * 设置拼图图像路径并加载图像
	 * @param path 图像路径
	 */
	public void setJigsawBitmap(String path) {
		imagePath = path;
		// An empty path clears the bitmap so isEmpty turns true; a non-empty path decodes a new
		// bitmap but keeps the old helper and its matrix.
		if(TextUtils.isEmpty(path)) {
			mBitmap = null;
		} else {
			initBitmap();
		}
	}
	
	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	protected abstract Matrix getSourceMatrix();
	
	
	
	protected Drawable getEmptyAddDrawable() {
		if(mEmptyAddDrawable == null) {
			mEmptyAddDrawable = mContext.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_add_image);
		}
		return mEmptyAddDrawable;
	}
	
	protected Drawable getSwitchDrawable() {
		if(mSwitchDrawable == null) {
			mSwitchDrawable = mContext.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_switch_image);
		}
		return mSwitchDrawable;
	}
	
	public void setImageBitmapOnly(Bitmap bitmap) {
		mBitmap = null;
		// Bitmap.copy with true returns a mutable copy in the same config, so the block holds
		// pixels apart from the caller's bitmap; a null argument throws.
		mBitmap = bitmap.copy(bitmap.getConfig(), true);
	}

	public void clearBlock() {
		mBitmap = null;
		// After this isEmpty is true, so the gesture methods stop acting and getBlockState turns a
		// NORMAL or unset state into EMPTY.
		imagePath = null;
	}
		
	/**
	 * 改变拼图区域大小
	 * 
	 * @param scale
	 */
	public abstract void scaleBlock(float scale);
	
	public void setBlockState(BlockState blockState) {
		this.mState = blockState;
	}
	
	public BlockState getBlockState() {
		// Example: with no path and mState NORMAL the result is EMPTY; with no path and mState
		// SWITCH, SWITCH stays; with an image and mState null the result is NORMAL.
		BlockState state = mState;
		if(isEmpty()) {
			if(state == null || state == BlockState.NORMAL) {
				state = BlockState.EMPTY;
			}
		} else {
			if(state == null) {
				state = BlockState.NORMAL;
			}
		}
		return state;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
