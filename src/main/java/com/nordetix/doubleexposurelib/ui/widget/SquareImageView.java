/*
 * Measures an ImageView by handing its width spec to the superclass for both dimensions, so the
 * parent's height constraint is ignored and the height is bound the same way as the width.
 */
package com.nordetix.doubleexposurelib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片控件
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 使其高等于其宽
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
