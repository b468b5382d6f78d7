/*
 * Gives every child the same size, the largest rectangle of the current LayoutRatio that fits this
 * view's own size, and centres it. onMeasure and onLayout both get that size from
 * generateViewWidthAndHeight. setLayoutRatio marks PuzzleViewInterface children invalid before
 * forcing a new measure and layout.
 */
package com.nordetix.rcfont.widget.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.rcfont.bean.LayoutRatio;

public class WatermarkLayout extends ViewGroup{
	protected static final String TAG = "WatermarkLayout";
	
	private static final int DEFAULT_INSET = 0;
	
	private LayoutRatio layoutRatio;
	
	public WatermarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// ViewGroup skips onDraw by default, and this turns drawing on.
		setWillNotDraw(false);
		layoutRatio = new LayoutRatio(getContext(), 1, 1);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int[] sizes = generateViewWidthAndHeight(widthSize, heightSize);
		int height = sizes[1];
		int width = sizes[0];
		if(childCount > 0) {
			for(int i = 0; i < childCount; i++) {
				View childAt = getChildAt(i);
				// Every child gets an exact spec, so the children's own LayoutParams sizes have no
				// effect.
				int wSpec = MeasureSpec.makeMeasureSpec(sizes[0], MeasureSpec.EXACTLY);
				int hSpec = MeasureSpec.makeMeasureSpec(sizes[1], MeasureSpec.EXACTLY);
				childAt.measure(wSpec, hSpec);
			}
		}
	}
	
	protected void measureLockView(View childAt, int width, int height) {
		
	}
	
	protected void layoutLockView(View view, int l, int t) {
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int[] sizes = generateViewWidthAndHeight(w, h);
		
		layoutChildren(sizes);
	}
	
	protected void layoutChildren(int[] sizes) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		
		// Centres the common size, e.g. in a 1000x800 view with 800x800 children, l is 100 and t
		// is 0.
		int l = (w - sizes[0]) / 2;
		int t = (h - sizes[1]) / 2;
		int childCount = getChildCount();
		if(childCount > 0) {
			for(int i = 0; i < childCount; i++) {
				View childAt = getChildAt(i);
				childAt.layout(l, t, l + sizes[0], t + sizes[1]);
			}
		}
	}
	
	public void setLayoutRatio(LayoutRatio ratio) {
		// The ratio is compared by reference, so an equal but distinct ratio object still triggers
		// a relayout.
		if(ratio == null || ratio == layoutRatio) {
			return;
		}
		layoutRatio = ratio;
		calculateLayout();
	}

	public LayoutRatio getLayoutRatio() {
		return layoutRatio;
	}
	
	/**
	 * Invalidates puzzle children and re-measures with the current size.
	 */
	private void calculateLayout() {
		int width = getWidth();
		int height = getHeight();
	
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childCount = getChildCount();
		if(childCount > 0) {
			for(int i = 0 ; i < childCount; i++) {
				View childView = getChildAt(i);
				if(childView instanceof PuzzleViewInterface) {
					PuzzleViewInterface interface1 = (PuzzleViewInterface) childView;
					interface1.setInvalid();
				}
			}
		}
		measure(widthMeasureSpec, heightMeasureSpec);
		requestLayout();
	}

	protected int[] generateViewWidthAndHeight(int width, int height) {
		int w = width;
		int h = height;
		float value = layoutRatio.ratioValue();
		
		// ratioValue acts as width over height. A ratio wider than the area keeps the width, e.g.
		// 1.5 in 1000x800 gives 1000x667 because 1000/1.5 rounds to 667; otherwise the height is
		// kept. With height 0 the float division gives infinity or NaN, the test fails, and the
		// result is 0x0.
		if(value > ((float)width / (float)height)) {
			w = w + DEFAULT_INSET;
			h = Math.round(w / (value));
		} else {
			h = h + DEFAULT_INSET;
			w = Math.round(h * (value));
		}
		
		return new int[]{w, h};
	};
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public interface PuzzleViewInterface {
		public Bitmap generateCachedBitmap();
		public void setInvalid();
		public void drawCanvasBitmap(Canvas canvas, float scale);
	}
}
