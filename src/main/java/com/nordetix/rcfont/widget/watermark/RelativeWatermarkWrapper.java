/*
 * Wraps a watermark view in a RelativeLayout whose inflated children include delete and rotate
 * buttons, found by ids from WatermarkWrapperGenerator once inflation finishes. Each layout pass
 * stores a rectangle running between the centres of those two buttons, and onDraw strokes it as a
 * white dashed border while the decor is visible. setDecorViewVisible hides or shows the buttons
 * and the border together and then repaints. The control views, category and watermark id are held
 * for callers of WatermarkWrapperInterface, the initial position is fixed at -1, and the wrapper
 * reports itself as neither editable nor categorised.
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
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordetix.rcfont.gesture.MoveGestureDetector;

public class RelativeWatermarkWrapper extends RelativeLayout implements WatermarkWrapperInterface {
	/**
	 * Rewritten on every layout pass and read by onDraw and getLineBound; until the first layout
	 * it is an empty rectangle.
	 */
	private Rect bound = new Rect();
	private Paint borderPaint;
	private View watermarkView;
	private View rotateView;
	private View deleteView;
	private View editView;
	private MoveGestureDetector mMoveDetector;
	private ScaleGestureDetector mScaleDetector;

	protected static final String TAG = "RelativeWatermarkWrapper";// 常量，便于日志记录

	public RelativeWatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		borderPaint.setColor(Color.WHITE);
		// Dashes of 10 pixels on and 7 off, repeated, with the pattern shifted by a phase of 1.
		PathEffect pathEffect = new DashPathEffect(new float[] { 10, 7, 10, 7 }, 1);
		borderPaint.setPathEffect(pathEffect);
		// ViewGroups skip onDraw by default, so without this call the border would never be
		// painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onLayout reads both buttons, so the inflated layout must contain views with these ids
		// before the first layout pass.
		rotateView = findViewById(WatermarkWrapperGenerator.getCtrlRotateId());
		deleteView = findViewById(WatermarkWrapperGenerator.getCtrlDeleteId());
	}

	/**
	 * Converts a pointer's view-local X to screen X by adding the screen offset of pointer 0. For
	 * example, rawX 500 and getX 100 give an offset of 400, so a second pointer at local 150 maps
	 * to 550; a negative index yields Float.MIN_VALUE.
	 */
	private static float getRawX(MotionEvent event, int pointerIndex) {
		if (pointerIndex < 0)
			return Float.MIN_VALUE;

		if (pointerIndex == 0) {
			return event.getRawX();
		}
		float offset = event.getRawX() - event.getX();
		return offset + event.getX(pointerIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean ret = super.onTouchEvent(event);
		float rawx = getRawX(event, 0);
		rawx = event.getRawX();
		float x = event.getX();
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		logSize("onMeasure");
	}

	private void logSize(String from) {
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		this.onTouchListener = l;
	}

	private OnTouchListener onTouchListener;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		logSize("onLayout");

		// Example: a 40-pixel delete button at (0,0) and a 40-pixel rotate button at (200,100)
		// give a border of (20,20,220,120).
		int del_l = deleteView.getLeft();
		int del_t = deleteView.getTop();
		int del_w = deleteView.getWidth();
		int del_h = deleteView.getHeight();

		int rt_l = rotateView.getLeft();
		int rt_t = rotateView.getTop();
		int rt_w = rotateView.getWidth();
		int rt_h = rotateView.getHeight();

		// border runs from the centre of the delete button to the centre of the rotate button
		bound.set(del_l + del_w / 2, del_t + del_h / 2, rt_l + rt_w / 2, rt_t + rt_h / 2);
	}

	private boolean decorViewVisible = true;

	@Override
	public void setDecorViewVisible(boolean visible) {
		decorViewVisible = visible;
		// INVISIBLE rather than GONE keeps the buttons in the layout, so their positions and the
		// border bound stay the same, and invalidate makes onDraw add or drop the border.
		if (visible) {
			rotateView.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.VISIBLE);
		} else {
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

		int oldColor = borderPaint.getColor();
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Paint.Style.FILL);

		borderPaint.setColor(oldColor);
		borderPaint.setStyle(Paint.Style.STROKE);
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

	@Override
	public View getEditView() {
		return editView;
	}

	public void setEditView(View editView) {
		this.editView = editView;
	}

	public void setRotateView(View rotateView) {
		this.rotateView = rotateView;
	}

	public void setDeleteVie(View deleteVie) {
		this.deleteView = deleteVie;
	}

	@Override
	public Rect getLineBound() {
		if (bound == null) {
			bound = new Rect(0, 0, getWidth(), getHeight());
		}
		return bound;
	}

	// 自定义添加的j定义属性
	private WatermarkWrapperGenerator.Category categoryId;
	private int watermarkId;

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
	public View getWatermarkView() {
		return watermarkView;
	}

	@Override
	public float getInitX() {
		// No start position is tracked in this wrapper; -1 is returned on every call.
		return -1;
	}

	@Override
	public float getInitY() {
		return -1;
	}

	/**
	 * Only this view is made non-clickable so it stops consuming taps; its children keep their own
	 * settings.
	 */
	public void setWatermarkView(View watermarkView) {
		this.watermarkView = watermarkView;
		if (watermarkView != null) {
			watermarkView.setClickable(false);
			watermarkView.setLongClickable(false);
		}
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public boolean isHasCategory() {
		return false;
	}

}
