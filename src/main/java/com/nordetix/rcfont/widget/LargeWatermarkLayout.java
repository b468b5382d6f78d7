/*
 * Extends WatermarkLayout to lay out watermark children at a larger real width and render them
 * into an export bitmap. generateViewWidthAndHeight sets childScale to the layout ratio's real
 * width divided by the superclass's width, and returns the size scaled by that factor.
 * onSizeChanged and onLayout then give each child the reciprocal scale. generateBitmap draws the
 * background from a FullImageBackgroundView, the visible children and an optional watermark onto a
 * bitmap of that size, then resamples it to the saved width.
 */
package com.nordetix.rcfont.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.rcfont.Util.ImageProcessHelper;
import com.nordetix.rcfont.Util.ImageWatermarkUtil;
import com.nordetix.rcfont.widget.watermark.WatermarkLayout;

public class LargeWatermarkLayout extends WatermarkLayout {
    /**
     * Zero until generateViewWidthAndHeight runs; after that it is the real width divided by the
     * superclass's width.
     */
    private float childScale;

    public LargeWatermarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public float getChildScale() {
        return childScale;
    }

    public void setChildScale(float scale) {
        childScale = scale;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Children shrink by the reciprocal; for example, a childScale of 2 gives each child a
        // scale of 0.5 about its pivot.
        float childScaleRecip = 1 / childScale;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setScaleX(childScaleRecip);
            child.setScaleY(childScaleRecip);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Applied again after every layout, so children added since the last size change also get
        // the scale.
        float childScaleRecip = 1 / childScale;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setScaleX(childScaleRecip);
            child.setScaleY(childScaleRecip);
        }
    }

    @Override
    protected void layoutLockView(View childView, int width, int height) {
        int childWidth = childView.getMeasuredWidth();
        int childHeight = childView.getMeasuredHeight();
        int selfWidth = getMeasuredWidth();
        int selfHeight = getMeasuredHeight();
        // The child's bottom-right corner sits halfway between selfWidth and width; for example,
        // with self 1000 and width 1200 the corner x is 1100, so a 200-wide child spans 900 to
        // 1100.
        int viewWidth = selfWidth + (width - selfWidth) / 2;
        int viewHeight = selfHeight + (height - selfHeight) / 2;
        childView.layout(viewWidth - childWidth, viewHeight - childHeight, viewWidth, viewHeight);
    }

    @Override
    protected void measureLockView(View lockView, int parentWidth, int parentHeight) {
        // Uses the same AT_MOST spec in both directions and ignores parentWidth and parentHeight.
        lockView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST));
    }

    @Override
    protected int[] generateViewWidthAndHeight(int width, int height) {
        int[] nums = super.generateViewWidthAndHeight(width, height);
        // Example: a base size of 540x960 with a real width of 1080 gives childScale 2 and returns
        // 1080x1920, so the width matches the real width after rounding.
        childScale = (float) getLayoutRatio().getRealWidth() / nums[0];
        return new int[]{Math.round(nums[0] * childScale), Math.round(nums[1] * childScale)};
    }

    public Bitmap generateCachedBitmap() {
        // Captures the view through the drawing cache, which needs the main thread; running out of
        // memory yields null, and the cache is switched off in every case.
        assert Looper.myLooper() == Looper.getMainLooper();
        Bitmap result = null;
        try {
            System.gc();
            result = ImageProcessHelper.getViewBitmap(this);
        } catch (OutOfMemoryError e) {
            result = null;
        }
        finally {
            this.setDrawingCacheEnabled(false);
            System.gc();
        }
        return result;
    }

    public Bitmap generateBitmap(boolean createWatermark,FullImageBackgroundView imageBackground,boolean needTransparent) {

        int width, height;
        int[] dimens = generateViewWidthAndHeight(getWidth(),getHeight());
        width = dimens[0];
        height = dimens[1];

        Bitmap result=null;
        // ARGB_8888 keeps transparency; RGB_565 halves the memory but has no alpha channel.
        if(needTransparent){
            result=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }else{
            result=Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(result);
        imageBackground.drawBackground(canvas);

        int childCount = getChildCount();
        for (int i = 0; i < childCount;i++){
            View view = getChildAt(i);
            if(view.getVisibility() == View.VISIBLE) {
                view.draw(canvas);
                Log.e("custom_save", view.getScaleX() + "...." + view.getScaleY());
            }
        }


        // A missing or non-positive setting is replaced by MEDIUMSIZE and saved. The result is
        // saveSize wide and keeps the layout's aspect ratio.
        int saveSize = SharePrefUtil.getInt(imageBackground.getContext(),"savesize");
        if (saveSize <= 0) {//无配置信息,使用默认的
            SharePrefUtil.setInt(imageBackground.getContext(),"savesize",ConstantLayoutLib.MEDIUMSIZE);
            saveSize = ConstantLayoutLib.MEDIUMSIZE;
        }
        if(createWatermark) {
            // The watermark is drawn on the full-size canvas, before the final resample.
            ImageWatermarkUtil.addWatermark(getContext(), canvas);
        }
        // Example: an export of 1080x1920 with saveSize 720 becomes 720 x 1280.
        Bitmap newZoomBitmap = zoomImage(result, saveSize, saveSize * (double) height / width);
        return newZoomBitmap;
    }

    /**
     * 图片缩放
     * @param bitmap 对象
     * @param w 要缩放的宽度
     * @param h 要缩放的高度
     * @return 新的bitmap对象
     */
    public static Bitmap zoomImage(Bitmap bitmap, double w, double h){
        // 获取这个图片的宽和高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth= ((float) w / width );
        // Each axis is scaled separately by target over source, so the aspect ratio changes if w
        // and h do not match the source's.
        float scaleHeight = ((float) h / height);
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on, which smooths the resample.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        return newBitmap;
    }

    /**
     * Draws the visible children straight into a caller's bitmap at its existing size, with no
     * background and no final resample; the watermark is added only when ImageWatermarkUtil says
     * it is needed.
     */
    public void generateBitmap(Bitmap dstBitmap) {

        Canvas canvas = new Canvas(dstBitmap);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                view.draw(canvas);
            }
        }

        if (ImageWatermarkUtil.isNeedAddWatermark(getContext())) {
            ImageWatermarkUtil.addWatermark(getContext(), canvas);
        }
    }

    public Bitmap getViewBitmap() {
        setDrawingCacheEnabled(true);
        // Lays the view out at its measured size at the origin before building the cache; the
        // returned bitmap is the view's drawing cache, not a copy.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        buildDrawingCache();
        return getDrawingCache();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
