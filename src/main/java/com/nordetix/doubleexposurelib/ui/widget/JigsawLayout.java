/*
 * Scales every child of a CenterLayout uniformly to fit the layout's measured size each time it is
 * laid out, and can draw all its children onto an outside canvas.
 */
package com.nordetix.doubleexposurelib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.nordetix.photopiplib.zview.CenterLayout;

public class JigsawLayout extends CenterLayout {
	
	public JigsawLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JigsawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JigsawLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Scaling runs after the superclass has placed the children, using the layout's measured
		// size; setScaleX and setScaleY act around each child's pivot, by default its center.
		super.onLayout(changed, l, t, r, b);;
		int childCount = getChildCount();
		if(childCount > 0){
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				scaleChild(child, width, height);
			}
		}
	}
	
	/**
	 * Takes the smaller ratio to keep the aspect ratio. For a 1000x800 layout and a 500x500 child,
	 * 2 and 1.6 give 1.6. A child measured at zero is left unscaled.
	 */
	private void scaleChild(View child, int layoutWidth, int layoutHeight) {
		if (child.getMeasuredWidth() <= 0 || child.getMeasuredHeight() <= 0) {
			return;
		}
		float scaleX = (float) layoutWidth / (float) child.getMeasuredWidth();
		float scaleY = (float) layoutHeight / (float) child.getMeasuredHeight();
		float minScale = Math.min(scaleX, scaleY);
		child.setScaleX(minScale);
		child.setScaleY(minScale);
	}
	
	/**
	 * Draws each child onto the given canvas in index order, so later children cover earlier ones.
	 */
	public void drawOnCanvas(Canvas canvas){
		int childCount = getChildCount();
		if(childCount > 0){
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				child.draw(canvas);
			}
		}
	}

}
