/*
 * Shows one image inside a fixed rectangle of a mirror layout, letting the user pan and zoom it
 * while keeping the image edges outside the block. Each constructor copies the rect, allocates a
 * block-sized off-screen bitmap and canvas, sets the largest corner radius and builds the gesture
 * matrix. Drawing enters through onDraw, which opens a layer and dispatches on BlockState. The
 * normal and heart modes draw the image through the matrix onto the off-screen canvas, then
 * composite it with SRC_IN so it shows only where a shape was drawn first. onScale and onMove
 * clamp the image's destination rectangle, while scaleBlock insets mDrawRect toward the centre.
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
import com.nordetix.mirrorgrid.nocrop.jigsaw.utils.MatrixImageGestureOperationHelper;


public class MirrorRectJigsawBlock extends AbsJigsawBlock {

    private static final float BITMAP_QULITY_COEFFICIENT_NORMAL = 1.5f;
    private static final float BITMAP_QULITY_COEFFICIENT_HIGH = 2f;
    private static final float BITMAP_QULITY_COEFFICIENT_LOW = 1f;
    /**
     * Used only by the path constructor to request an image larger than the block: a 400x300 block
     * asks for 600x450.
     */
    private float mBitmapQulityCofficient = BITMAP_QULITY_COEFFICIENT_NORMAL;

    private Bitmap heartBitmap;
    private Bitmap heartShadebitmap;
    private Bitmap heartBorderbitmap;
    private Bitmap heartCenterLineBitmap;
    private Rect mBlockRect;
    private Bitmap mTempBitmap;
    private Canvas mTempCanvas;
    /**
     * Area the image is actually drawn into; starts equal to mBlockRect and is shrunk by
     * scaleBlock.
     */
    public RectF mDrawRect;

    private float rectRound = 0f;
    /**
     * Half the block's shorter side; setRectRound treats its argument as a fraction of this.
     */
    private float mMaxRound = 100;

    /**
     * Shared SRC_IN mode for drawNormal, so each frame reuses it instead of allocating a new one.
     */
    private Xfermode mXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Bitmap-based blocks use an RGB_565 off-screen bitmap and skip setExpectImageSize and
     * initBitmap, using the given bitmap as passed.
     */
    public MirrorRectJigsawBlock(Context context, Bitmap bitmap, Rect rect,
            int blockNum) {
        super(context, bitmap, blockNum, rect);
        mBlockRect = new Rect(rect);
        mTempBitmap = Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(), Bitmap.Config.RGB_565);
        mTempCanvas = new Canvas(mTempBitmap);
        mMaxRound = getMaxRectRound();
        mDrawRect = new RectF(rect);
        buildMatrix();
    }

    public MirrorRectJigsawBlock(Context context, Bitmap bitmap, Rect rect,
            int blockNum, String templateName) {
        super(context, bitmap, blockNum, rect);
        mBlockRect = new Rect(rect);
        mTempBitmap = Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(), Bitmap.Config.RGB_565);
        mTempCanvas = new Canvas(mTempBitmap);
        mMaxRound = getMaxRectRound();
        mDrawRect = new RectF(rect);
        buildMatrix();
        if (templateName.contains("heart")) {
            setBlockState(BlockState.HEART);
        }
    }

    public MirrorRectJigsawBlock(Context context, String path, Rect rect,
            int blockNum, String templateName) {
        // The path constructor decodes its own image: setExpectImageSize must run before
        // initBitmap, and buildMatrix after it, so the matrix fits the loaded bitmap.
        super(context, path, blockNum, rect);
        System.out.println("blockRect.height()" + rect.height());
        mBlockRect = new Rect(rect);
        mTempBitmap = Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(),
                Bitmap.Config.ARGB_8888);
        mTempCanvas = new Canvas(mTempBitmap);
        mMaxRound = getMaxRectRound();
        mDrawRect = new RectF(rect);
        setExpectImageSize((int) (mBlockRect.width() * mBitmapQulityCofficient),
                (int) (mBlockRect.height() * mBitmapQulityCofficient));
        initBitmap();
        buildMatrix();
    }

    /**
     * Keeps the new x-scale between the source scale and four times it: a step past either limit
     * snaps to that limit.
     */
    @Override
    public void onScale(float scale) {
        Matrix matrix = mMatrixHelper.getMatrix();
        float curScale[] = new float[9];
        matrix.getValues(curScale);
        float newScale = curScale[0] * scale;
        Matrix src = getSrcMatrix();
        float srcScale[] = new float[9];
        src.getValues(srcScale);
        if (Math.abs(newScale) < Math.abs(srcScale[0])) {
            scale = Math.abs(srcScale[0] / curScale[0]);
        } else if (Math.abs(newScale) / Math.abs(srcScale[0]) > 4) {
            scale = 4 * Math.abs(srcScale[0] / curScale[0]);
        }
            super.onScale(scale);
            // After the clamped scale, re-anchor the image: if its right edge ended inside the
            // block it is pushed right, otherwise a left edge past 0 is pulled back. For example,
            // blockWidth 300 and imgRight 280 give offsetX 20. super.onMove is called directly to
            // skip this class's own drag clamping.
            float imgWidth = getImageBitmap().getWidth();
            float imgHeight = getImageBitmap().getHeight();
            MatrixImageGestureOperationHelper matrixHelper = getmMatrixHelper();
            float imgLeft = matrixHelper.dst.left;
            float blockLeft = blockRect.left;
            float imgRight = matrixHelper.dst.right;
            float blockRight = blockRect.right;
            float imgBottom = matrixHelper.dst.bottom;
            float blockBottom = blockRect.bottom;
            float imgTop = matrixHelper.dst.top;
            float blockTop = blockRect.top;
            float blockWidth = blockRect.width();
            float blockHeight = blockRect.height();
            float offsetX = 0;
            float offsetY = 0;
            if (imgRight <= blockWidth) {
                offsetX = -(imgRight - blockWidth);
            } else if (imgLeft > 0) {
                offsetX = -imgLeft;
            }
            if (imgBottom <= blockHeight) {
                offsetY = -(imgBottom - blockHeight);
            } else if (imgTop >= 0) {
                offsetY = -imgTop;
            }
            super.onMove(offsetX, offsetY);
    }

    /**
     * A 400x300 block gives 150, the largest radius that still fits the shorter side.
     */
    private float getMaxRectRound() {
        if (mBlockRect.width() > mBlockRect.height()) {
            return mBlockRect.height() / 2f;
        }
        return mBlockRect.width() / 2f;
    }

    @Override
    protected Matrix getSourceMatrix() {
        // Center-fills the image into a block-local rect at the origin, so the destination
        // rectangle that onMove and onScale compare against 0 and the block size is in block
        // coordinates.
        return ImageDstUtils.getBitmapCenterFillMatrix(getImageBitmap(),
                new Rect(0, 0, mBlockRect.width(), mBlockRect.height()), 0);
    }

    @Override
    public boolean contains(float x, float y) {
        // Hit-tests the full block rect, truncating the touch point, even when mDrawRect has been
        // shrunk.
        return mBlockRect.contains((int) x, (int) y);
    }

    @Override
    protected void onDraw(BlockState state, Canvas canvas, Paint paint) {
        super.onDraw(state, canvas, paint);
        // The layer limits the SRC_IN compositing in the draw modes to this block's own pixels;
        // restoreToCount merges it back onto the canvas.
        int l = canvas.saveLayer(mBlockRect.left, mBlockRect.top, mBlockRect.right, mBlockRect.bottom, null,
                Canvas.ALL_SAVE_FLAG);
        drawBitmapByState(state, canvas, paint);
        canvas.restoreToCount(l);
    }

    private void drawBoarder(Canvas canvas, Paint paint) {
        setPaintBoarderMode(paint);
        canvas.drawRect(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, paint);
    }

    @Override
    public boolean isEmpty() {
        return getImageBitmap() == null;
    }

    private void drawBitmapByState(BlockState state, Canvas canvas, Paint paint) {
        switch (state) {
        case NORMAL:
            drawNormal(canvas, paint);
            break;
        case EMPTY:
            drawEmpty(canvas, paint);
            break;
        case SWITCH:
            drawSwitch(canvas, paint);
            break;
        case SAVE:
            drawSave(canvas, paint);
            break;
        case HEART:
            drawHeart(canvas, paint);
            break;
        default:
            break;
        }
    }

    public void setHeartBitmap(Bitmap heartBitmap) {
        this.heartBitmap = heartBitmap;
    }

    public void setHeartShadebitmap(Bitmap heartShadebitmap) {
        this.heartShadebitmap = heartShadebitmap;
    }

    public void setHeartBorderbitmap(Bitmap heartBorderbitmap) {
        this.heartBorderbitmap = heartBorderbitmap;
    }

    public void setHeartCenterLineBitmap(Bitmap heartCenterLineBitmap) {
        this.heartCenterLineBitmap = heartCenterLineBitmap;
    }

    /**
     * Order matters: the heart mask goes down first, the image is drawn into the off-screen
     * bitmap, and SRC_IN keeps it only where the mask has pixels; paint.reset clears that mode
     * before the shade and border overlays are drawn on top.
     */
    private void drawHeart(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        drawHalfHeart(canvas, paint);
        drawBitmap(mTempCanvas, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mTempBitmap, mBlockRect.left, mBlockRect.top, paint);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        drawHeartShadebitmap(canvas, paint);
        drawHeartBorderbitmap(canvas, paint);
    }

    private void drawHeartCenterLineBitmap(Canvas canvas, Paint paint) {
        if (heartCenterLineBitmap != null && !heartCenterLineBitmap.isRecycled()) {
            canvas.drawBitmap(heartCenterLineBitmap, null, blockRect, paint);
        }
    }

    private void drawNormal(Canvas canvas, Paint paint) {
        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        rectPaint.setColor(Color.BLACK);
        rectPaint.setStyle(Paint.Style.FILL);
        // The black rect is the destination that SRC_IN keeps pixels over, limiting the image to
        // mDrawRect.
        canvas.drawRect(mDrawRect, rectPaint);

        mTempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawBitmap(mTempCanvas, rectPaint);

        rectPaint.setXfermode(mXferMode);
        // The whole block-sized off-screen bitmap is stretched into mDrawRect, so a shrunken
        // mDrawRect scales the image down rather than cropping it.
        canvas.drawBitmap(mTempBitmap, null, mDrawRect, rectPaint);
    }

    @Override
    protected void drawBitmap(Canvas canvas, Paint paint) {
        // With no image loaded nothing is drawn, leaving just the shape drawn before.
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = getmMatrixHelper().getMatrix();
        canvas.drawBitmap(mBitmap, matrix, paint);
    }

    private void drawHalfHeart(Canvas canvas, Paint paint) {
        if (heartBitmap != null && !heartBitmap.isRecycled()) {
            canvas.drawBitmap(heartBitmap, null, mDrawRect, paint);
        }
    }

    private void drawHeartBorderbitmap(Canvas canvas, Paint paint) {
        if (heartBorderbitmap != null && !heartBorderbitmap.isRecycled()) {
            canvas.drawBitmap(heartBorderbitmap, null, blockRect, paint);
        }
    }

    private void drawHeartShadebitmap(Canvas canvas, Paint paint) {
        if (heartShadebitmap != null && !heartShadebitmap.isRecycled()) {
            canvas.drawBitmap(heartShadebitmap, null, blockRect, paint);
        }
    }

    private void drawSave(Canvas canvas, Paint paint) {
        if (!isEmpty()) {
            drawNormal(canvas, paint);
        }
    }

    private void drawSwitch(Canvas canvas, Paint paint) {
        if (!isEmpty()) {
            drawNormal(canvas, paint);
        }
        if (isSelected()) {
            drawSwitchStateCover(canvas, paint);
        } else {
            drawBoarder(canvas, paint);
        }
    }

    private void drawSwitchStateCover(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        // Alpha is restored to 255 afterwards because the paint is shared with later drawing.
        paint.setAlpha(SWITCH_STATE_COVER_ALPHA);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(mBlockRect, paint);
        paint.setAlpha(255);
    }

    private void drawEmpty(Canvas canvas, Paint paint) {
        Drawable emptyAddDrawable = getEmptyAddDrawable();
        // The drawable is placed in mDrawRect with its edges truncated to whole pixels.
        emptyAddDrawable.setBounds(new Rect((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right,
                (int) mDrawRect.bottom));
        emptyAddDrawable.draw(canvas);
    }

    public float getRectRound() {
        return rectRound;
    }

    public void setRectRound(float rectRound) {
        // A fraction of 0.5 on a 400x300 block gives a radius of 75.
        this.rectRound = mMaxRound * rectRound;
    }

    @Override
    public void setJigsawBitmap(String path) {
        super.setJigsawBitmap(path);
        // Rebuilds the matrix so a newly set image gets a fresh center-fill fit for this block.
        buildMatrix();
    }

    @Override
    public void scaleBlock(float x) {
        // x runs from 1 (full block) to 0 (shrunk to minScale). For example, width 400, minScale
        // 0.8 and x 0 give an inset of 40 per side, leaving 320, which is 0.8 of the width.
        float leftOffset = (mBlockRect.width() * (1 - getMinScale()) * (1 - x) / 2);
        float topOffset = (mBlockRect.height() * (1 - getMinScale()) * (1 - x) / 2);
        // Each call starts from the full block rect, so the insets do not build up across calls.
        mDrawRect.set(mBlockRect);
        mDrawRect.left += leftOffset;
        mDrawRect.right -= leftOffset;
        mDrawRect.top += topOffset;
        mDrawRect.bottom -= topOffset;

    }

    @Override
    public void onMove(float offsetX, float offsetY) {
        float imgLeft = mMatrixHelper.dst.left;
        float blockLeft = blockRect.left;
        float blockWidth = blockRect.width();
        float blockHeight = blockRect.height();
        float imgRight = mMatrixHelper.dst.right;
        float blockRight = blockRect.right;
        float imgBottom = mMatrixHelper.dst.bottom;
        float blockBottom = blockRect.bottom;
        float imgTop = mMatrixHelper.dst.top;
        float blockTop = blockRect.top;
        System.out.println("imgLeft" + imgLeft + "imgRight" + imgRight + "imgBottom" + imgBottom + "imgTop"
                + imgTop);
        System.out.println("blockLeft" + blockLeft + "blockRight" + blockRight + "blockBottom" + blockBottom
                + "blockTop" + blockTop);
        System.out.println("offsetX " + offsetX + " offsetY" + offsetY);
        // Limit the offset so the image edges do not move inside the block
        if (offsetX >= 0) {
            // A drag right is cut short so the left edge stops at 0: imgLeft -30 with offsetX 50
            // becomes 30.
            if (imgLeft + offsetX > 0) {
                offsetX = -imgLeft;
            }
        } else {
            // A drag left is cut short so the right edge stops at the block width: imgRight 320,
            // width 300 and offsetX -40 become -20.
            if (imgRight + offsetX < blockWidth) {
                offsetX = -(imgRight - blockWidth);
            }
        }
        if (offsetY >= 0) {
            if (imgTop + offsetY > 0) {
                offsetY = -(imgTop);
            }
        } else {
            // The same rule holds vertically, with the top held at or above 0 and the bottom at or
            // below the block height.
            if (imgBottom + offsetY < blockHeight) {
                offsetY = -(imgBottom - blockHeight);
            }
        }
        super.onMove(offsetX, offsetY);
    }

}
