/*
 * Wraps a watermark view over a background image and always sizes it exactly to the width and
 * height in its layout params. When the remove-icon flag is set, adding the watermark also builds
 * a control view for it.
 */
package com.nordetix.rcfont.widget.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BgImageWatermarkWrapper extends ViewGroupWatermarkWrapper {
    
    private boolean hasRemoveIcon;

    public BgImageWatermarkWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BgImageWatermarkWrapper(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Turns off the bound setting that the parent wrapper provides, for every instance.
        setHasBound(false);
    }

    public void setHasRemoveIcon(boolean hasRemoveIcon) {
        this.hasRemoveIcon = hasRemoveIcon;
    }

    @Override
    protected void measureWatermarkView(View watermarkView) {
        ViewGroup.LayoutParams lp = watermarkView.getLayoutParams();
        int width = lp.width;
        int height = lp.height;
        // Both sizes use EXACTLY, so the view takes the pixel size in its layout params and not
        // the size of its content.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        watermarkView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    

    @Override
    public void addWatermarkView(View watermarkView) {
        setWatermarkView(watermarkView);
        addView(watermarkView);
        // The flag must be set before this call for the control view to be built.
        if (hasRemoveIcon) {
            createWrapperWithControlView2();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
