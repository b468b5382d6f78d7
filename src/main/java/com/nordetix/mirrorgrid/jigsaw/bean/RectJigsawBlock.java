/*
 * Draws one rectangular cell of a collage, clipping its image to a rounded rectangle. The
 * constructor copies the bounds, makes a block-sized ARGB temp bitmap and canvas, and derives the
 * corner limit. It then asks for the image at 1.5 times the block size before calling initBitmap
 * and buildMatrix. onDraw isolates a layer over mDrawRect and picks a drawing routine by
 * BlockState. The normal routine paints a black rounded-rect mask, then composites the temp bitmap
 * onto it with SRC_IN so pixels survive only inside the mask. scaleBlock shrinks mDrawRect around
 * the fixed mBlockRect.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;

import com.nordetix.mirrorgrid.nocrop.jigsaw.utils.ImageDstUtils;


public class RectJigsawBlock extends AbsJigsawBlock {
    private Rect mBlockRect;//The rect bounds of this block
    private float rectRound=0F;//Current round size
    private Bitmap mTempBitmap;//The temp bitmap of this block
    /**
     * SRC_IN keeps source pixels only where the destination (the black mask) is opaque, which
     * produces the rounded crop.
     */
    private Xfermode mXferMode=new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Canvas mTempCanvas;
    /**
     * Overwritten in the constructor by half the shorter side.
     */
    private float mMaxRound=100F;
    private static final float BITMAP_QUALITY_COEFFICIENT_LOW=1F;
    private static final float BITMAP_QUALITY_COEFFICIENT_NORMAL=1.5F;
    private static final float BITMAP_QUALITY_COEFFICIENT_HIGH=2.0F;
    /**
     * Multiplies the block size for the requested decode size, e.g. a 400x300 block asks for
     * 600x450.
     */
    private float mBitmapQulityCofficient=BITMAP_QUALITY_COEFFICIENT_NORMAL;
    private RectF mDrawRect;//Draw bounds in canvas

    @Override
    protected Matrix getSourceMatrix() {
        // The fit is computed in block-local coordinates, because the image is drawn into the temp
        // bitmap at its origin and that bitmap is placed at the block's top-left afterwards.
        return ImageDstUtils.getBitmapCenterInsideMatrix(getImageBitmap(), new Rect(0,0,mBlockRect.width(), mBlockRect.height()), 0);
    }

    public RectJigsawBlock(Context context, String imagePath, Rect blockRect) {
        super(context, imagePath);
        this.mBlockRect = new Rect(blockRect);
        mTempBitmap=Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(), Bitmap.Config.ARGB_8888);
        mTempCanvas=new Canvas(mTempBitmap);
        mMaxRound=getMaxRectRound();
        mDrawRect=new RectF(blockRect);
        setExpectImageSize((int)(mBlockRect.width()*mBitmapQulityCofficient), (int)(mBlockRect.height()*mBitmapQulityCofficient));
        initBitmap();
        buildMatrix();
    }

    private float getMaxRectRound() {
        // Half the shorter side, e.g. 300x200 gives 100, so a full radius turns the short edges
        // into semicircles.
        return mBlockRect.width()>mBlockRect.height()?mBlockRect.height()/2F:mBlockRect.width()/2f;
    }

    @Override
    public boolean contains(float x, float y) {
        // Both coordinates are truncated to int before the test.
        return mBlockRect.contains((int) x, (int) y);
    }

    @Override
    protected void onDraw(BlockState state, Canvas canvas, Paint mDrawPaint) {
        super.onDraw(state, canvas, mDrawPaint);
        // The layer bounds the SRC_IN composite to this block, so the mask is combined only with
        // the block's own pixels and not with what is already on the canvas.
        int restoreCount = canvas.saveLayer(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, null, Canvas.ALL_SAVE_FLAG);
        drawBitmapByState(state, canvas, mDrawPaint);
        if(isHasBoarder()){
            drawBoarder(canvas, mDrawPaint);
        }
        canvas.restoreToCount(restoreCount);
    }

    private void drawBoarder(Canvas canvas, Paint mDrawPaint) {
        setPaintBoarderMode(mDrawPaint);
        canvas.drawRect(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, mDrawPaint);
    }

    private void drawBitmapByState(BlockState state, Canvas canvas, Paint mDrawPaint) {
        switch (state){
            case NORMAL:
                drawNormal(canvas, mDrawPaint);
                break;
            case EMPTY:
                drawEmpty(canvas, mDrawPaint);
                break;
            case SWITCH:
                drawSwitch(canvas, mDrawPaint);
                break;
            case SAVE:
                drawSave(canvas, mDrawPaint);
                break;
        }
    }

    private void drawNormal(Canvas canvas, Paint mDrawPaint) {
        mDrawPaint.setColor(Color.BLACK);
        mDrawPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mDrawRect, rectRound, rectRound, mDrawPaint);
        mDrawPaint.setXfermode(mXferMode);
        // The temp bitmap is reused every frame, so it is cleared first or old pixels would leak
        // through.
        mTempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawBitmap(mTempCanvas, null);
        canvas.drawBitmap(mTempBitmap, mBlockRect.left, mBlockRect.top, mDrawPaint);
        // The paint is shared with later drawing, so the transfer mode must be removed here.
        mDrawPaint.setXfermode(null);
    }

    private void drawSave(Canvas canvas, Paint mDrawPaint) {
        // An empty block draws nothing in SAVE state, unlike EMPTY, which shows a placeholder.
        if(!isEmpty()){
            drawNormal(canvas, mDrawPaint);
        }
    }

    private void drawSwitch(Canvas canvas, Paint mDrawPaint) {
        if(!isEmpty())
            drawNormal(canvas, mDrawPaint);
        //显示着色效果,如果没选中,显示边框效果
        if(isSelected())
            drawSwitchStateCover(canvas, mDrawPaint);
        else
            drawBoarder(canvas, mDrawPaint);
    }

    private void drawSwitchStateCover(Canvas canvas, Paint mDrawPaint) {
        mDrawPaint.setColor(Color.BLACK);
        mDrawPaint.setAlpha(SWITCH_STATE_COVER_ALPHA);
        mDrawPaint.setStyle(Paint.Style.FILL);
        // The cover spans the full mBlockRect, not the possibly shrunk mDrawRect.
        canvas.drawRect(mBlockRect, mDrawPaint);
        mDrawPaint.setAlpha(255);
    }

    private void drawEmpty(Canvas canvas, Paint mDrawPaint) {
        Drawable addPictureDrawable=getEmptyAddDrawable();
        // The placeholder is stretched over the truncated draw rect.
        addPictureDrawable.setBounds(new Rect((int)mDrawRect.left, (int)mDrawRect.top, (int)mDrawRect.right, (int)mDrawRect.bottom));
        addPictureDrawable.draw(canvas);
    }

    public float getRectRound() {
        return rectRound;
    }

    /**
     * 设置此图片块圆角大小
     * @param rectRound 传入百分比 实际上会根据此矩形大小换算成像素大小
     */
    public void setRectRound(float rectRound) {
        // The fraction scales the corner limit, e.g. 0.5 on a 300x200 block gives a radius of 50
        // px.
        this.rectRound = mMaxRound*rectRound;
    }

    @Override
    public void setJigsawBitmap(String bitmap) {
        super.setJigsawBitmap(bitmap);
        // A new image has new dimensions, so the center-inside matrix is rebuilt.
        buildMatrix();
    }
    
    @Override
    public void scaleBlock(float scaleFactor){
        // For example, if getMinScale() returns 0.8, then scaleFactor 0 on a 300-wide block gives
        // 300*0.2*1/2 = 30 px off each side, while scaleFactor 1 gives 0, the full block.
        float xOffset=mBlockRect.width()*(1-getMinScale())*(1-scaleFactor)/2F;
        float yOffset=mBlockRect.height()*(1-getMinScale())*(1-scaleFactor)/2F;
        mDrawRect.set(mBlockRect);
        mDrawRect.left+=xOffset;
        mDrawRect.right-=xOffset;
        mDrawRect.top+=yOffset;
        mDrawRect.bottom-=yOffset;
    }
    
}
