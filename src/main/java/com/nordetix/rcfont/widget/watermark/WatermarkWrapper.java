/*
 * A deprecated frame container for one watermark that consumes all its touches, only logging their
 * x positions, and draws a dashed border between its delete and rotate controls. The two control
 * views are looked up after inflation, and their centres define the border rect in onLayout.
 * setDecorViewVisible shows or hides the controls together with the border.
 */
package com.nordetix.rcfont.widget.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.nordetix.rcfont.gesture.MoveGestureDetector;

@Deprecated
public class WatermarkWrapper extends FrameLayout implements WatermarkWrapperInterface {
	protected static final String TAG = "MyFrameLayout";
	public static final Paint.Style style = Paint.Style.STROKE;
	/**
	 * Dashes of 10 drawn and 7 skipped, with the pattern starting 1 unit in.
	 */
	public static final PathEffect effect = new DashPathEffect(new float[] { 10, 7, 10, 7 }, 1);

	private ScaleGestureDetector mScaleDetector;
	private MoveGestureDetector mMoveDetector;
	private Paint borderPaint;
	private boolean decorViewVisible = false;
	private View rotateView;
	private View deleteView;
	
	private int watermarkId;
	private WatermarkWrapperGenerator.Category categoryId;
	private Rect bound = new Rect();

	public WatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderPaint = new Paint();
		borderPaint.setStyle(style);
		borderPaint.setStrokeWidth(2f);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setPathEffect(effect);
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onLayout dereferences both views, so the inflated layout must contain these ids, or the
		// setters must supply the views, before the first layout.
		rotateView = findViewById(WatermarkWrapperGenerator.getCtrlRotateId());
		deleteView = findViewById(WatermarkWrapperGenerator.getCtrlDeleteId());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		float rawXx = getRawX(event, 0);
		 float rawX = event.getRawX();
		 float x = event.getX();
		 
		 Log.i("onTouchEvent", String.format("myRawX %s rawX %s x %s width %s", rawXx, rawX, x, getWidth()));

		// Returning true even for the down event keeps the rest of the gesture coming to this
		// view.
		return true;
	}

	private static float getRawX(MotionEvent event, int pointerIndex) {
		if (pointerIndex < 0) {
			return Float.MIN_VALUE;
		}
		if (pointerIndex == 0) {
			return event.getRawX();
		}
		// For a later pointer, pointer 0's raw-minus-local offset is added to that pointer's local
		// x. For example, raw 500 and local 200 give an offset of 300, so a local x of 250 maps to
		// 550. A negative index yields Float.MIN_VALUE, the smallest positive float.
		return event.getRawX() - event.getX() + event.getX(pointerIndex);
	}

	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	 super.onMeasure(widthMeasureSpec,  heightMeasureSpec);
	 logSize("onMeasure");
	 }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		logSize("onLayout");
		int deleteLeft = deleteView.getLeft();
		int deleteTop = deleteView.getTop();
		int rotateLeft = rotateView.getLeft();
		int rotateTop = rotateView.getTop();
		// Left and top come from the delete view's centre, and right and bottom from the rotate
		// view's centre. E.g. a 40x40 delete at (0,0) and a 40x40 rotate at (260,160) give
		// (20,20,280,180).
		bound.set(deleteLeft + deleteView.getWidth() / 2, deleteTop + deleteView.getHeight() / 2,
				rotateLeft + rotateView.getWidth() / 2, rotateTop + rotateView.getHeight() / 2);
	}

	@Override
	public void setDecorViewVisible(boolean visible) {
		decorViewVisible = visible;
		if (visible) {
			rotateView.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the controls in layout, so the bound stays valid while they are
			// hidden.
			rotateView.setVisibility(View.INVISIBLE);
			deleteView.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	@Override
	public boolean isDecorViewVisible() {
		return decorViewVisible;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		logSize("onDraw");
		if (decorViewVisible) {
			canvas.drawRect(bound, borderPaint);
		}
		int color = borderPaint.getColor();
		// The shared paint is switched to a red fill for the radius-10 centre dot. It is then
		// restored to its colour and the stroke style so the next border draws dashed.
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, 10, borderPaint);
		borderPaint.setColor(color);
		borderPaint.setStyle(Paint.Style.STROKE);
	};

	private void logSize(String tag) {
	}

	@Override
	public View getWrapperView() {
		return this;
	}

	@Override
	public View getRotateView() {
		return rotateView;
	}

	@Override
	public View getDeleteView() {
		return deleteView;
	}

	public void setRotateView(View v) {
		rotateView = v;
	}

	public void setDeleteVie(View v) {
		deleteView = v;

	}

	@Override
	public  Rect getLineBound(){
		// Returns the instance that onLayout fills, not a copy, so callers see later layouts.
		if(bound == null){
			bound = new Rect(0,0,getWidth(),getHeight());
		}
		return bound;
	}

	@Override
	public View getWatermarkView() {return null;}
	

	@Override
	public WatermarkWrapperGenerator.Category getCategoryId() {
		return categoryId;
	}

	@Override
	public int getWatermarkId() {
		return watermarkId;
	}

	public void setWatermarkId(int watermarkId) {
		this.watermarkId = watermarkId;
	}

	public void setCategoryId(WatermarkWrapperGenerator.Category categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public float getInitX() {
		return -1f;
	}

	@Override
	public float getInitY() {
		return -1f;
	}

	@Override
	public boolean isHasCategory() {
		return false;
	}

	@Override
	public View getEditView() {
		return null;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

}
