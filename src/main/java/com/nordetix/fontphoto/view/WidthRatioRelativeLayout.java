/*
 * A RelativeLayout whose height is derived from its measured width times a ratio taken from a
 * layout attribute.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.finnalwin.bestfont.R;

public class WidthRatioRelativeLayout extends RelativeLayout{

	/**
	 * Height-to-width ratio read from the first styleable attribute; the context-only constructor
	 * keeps 1, a square.
	 */
	private float ratio = 1.0f;
	
	public WidthRatioRelativeLayout(Context context) {
		super(context);
	}

	public WidthRatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
	}

	public WidthRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
	}
	
	private void initAttrs(AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BestFont_RatioRelativeLayout);
		ratio = typedArray.getFloat(0, 1.0f);
		typedArray.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the parent's spec; the height is then forced to width × ratio and
		// children are laid out at that exact size. For example, width 1080 with ratio 0.75 gives
		// 1080 × 0.75 = 810.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int originalWidth = getMeasuredWidth();
		int measureWidth = MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY);
		int measureHeight = MeasureSpec.makeMeasureSpec(Math.round(originalWidth * ratio), MeasureSpec.EXACTLY);
		super.onMeasure(measureWidth, measureHeight);
	}
}
