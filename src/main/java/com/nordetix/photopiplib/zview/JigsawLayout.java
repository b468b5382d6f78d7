package com.nordetix.photopiplib.zview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class JigsawLayout extends CenterLayout{

    public JigsawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public JigsawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawLayout(Context context) {
        super(context);
    }
    /**
     * 图片等比缩放
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are centred by the parent first, then scaled here around their default pivot,
        // their centre, so they stay centred.
        super.onLayout(changed, l, t, r, b);

        int childCount = getChildCount();
        if(childCount>0){
            int parentWidth = getMeasuredWidth();
            int paretnHeight = getMeasuredHeight();
            for(int index=0;index<childCount ; index++){
                View child = getChildAt(index);
                scaleChildSize(child,parentWidth,paretnHeight);
            }
        }
    }

    private void scaleChildSize(View child,int parentWidth,int paretnHeight){
          if (child.getMeasuredWidth() <= 0 || child.getMeasuredHeight() <= 0) {
              return;
          }
          float widthScale = parentWidth *1.0f / child.getMeasuredWidth();
          float heightScale = paretnHeight*1.0f / child.getMeasuredHeight();
          // The smaller ratio fits the child inside the parent and keeps its aspect ratio.
          // Example: parent 600x400 and child 300x100 give 2.0 and 4.0, so the scale is 2.0 and
          // the child is drawn 600x200. A child measured at zero is left unscaled.
          float scale = Math.min(widthScale, heightScale);
          child.setScaleX(scale);
          child.setScaleY(scale);
    }

    public void drawOnCanvas(Canvas canvas){

        int childCount = getChildCount();
        //drawView
        if(childCount>0){
            for(int i=0;i<childCount;i++){
                View child = getChildAt(i);
                // View.draw paints the child at the canvas origin without its layout offset or the
                // scale set above. The output follows only the transform the canvas already
                // carries.
                child.draw(canvas);
            }
        }
    }
}
