/*
 * Measures each child against this view's own measured size, then places every child centered
 * within it.
 */
package com.nordetix.photopiplib.zview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CenterLayout extends ViewGroup{

	public CenterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// View's default measuring ignores children, so this view takes the spec size even when
		// wrapping content. Children are then fitted to that size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//child 根布局调用测量
		int childCount = getChildCount();
		if(childCount>0){
			for(int i=0;i<childCount;i++){
				View child = getChildAt(i);
				measureChild(child);
			}
		}
	}

	/**
	 * A child without LayoutParams is not measured here and keeps its earlier measured size.
	 */
	private void measureChild(View child){
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if(params!=null){

			int width = params.width;
			int height = params.height;
			int measureWidth = measureLayoutSize(width, getMeasuredWidth());
			int measureHeight = measureLayoutSize(height, getMeasuredHeight());
			child.measure(measureWidth, measureHeight);
		}
	}

	/**
	 * WRAP_CONTENT gives AT_MOST the parent size, and MATCH_PARENT gives EXACTLY the parent size.
	 * A positive size gives EXACTLY that size, and anything else, such as 0, gives UNSPECIFIED.
	 */
	private int measureLayoutSize(int childSize,int viewSize){
		int result = MeasureSpec.UNSPECIFIED;
		if(childSize == ViewGroup.LayoutParams.WRAP_CONTENT){
			result = MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.AT_MOST);
		}else if(childSize == ViewGroup.LayoutParams.MATCH_PARENT){
			result = MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY);
		}else if(childSize >0){
			result = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
		}else{
			result = MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.UNSPECIFIED);
		}
		return result;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//child 根布局布局
		int childCount = getChildCount();
		if(childCount>0){
			for(int i=0;i<childCount;i++){
				View child = getChildAt(i);
				layoutChild(child);
			}
		}
	}

	private void layoutChild(View child){
		int parentWidth = getMeasuredWidth();
		int parentHeight = getMeasuredHeight();
		int childWidth = child.getMeasuredWidth();
		int childHeight = child.getMeasuredHeight();
		// A parent of 400x300 and a child of 200x100 give bounds 100,100,300,200. A larger child
		// gets a negative offset and overflows both sides equally. Integer division puts an odd
		// leftover pixel on the right or bottom.
		int left = (parentWidth-childWidth)/2;
		int top = (parentHeight-childHeight)/2;
		int right = left + childWidth;
		int bottom = top + childHeight;
		child.layout(left, top, right, bottom);
	}
}
