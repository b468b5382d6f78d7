/*
 * Keeps one matrix as both the image matrix and the mapping for erase strokes. setBitmap and size
 * changes reset it to a centre crop, move drags add to its translation, and eraser touches are
 * mapped back through its inverse. onDraw replays every stored stroke through that same matrix
 * with a clearing paint, so later moves carry the erasure along.
 */
package com.nordetix.doubleexposurelib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nordetix.doubleexposurelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay image. It starts centre-cropped to the view; in MOVE mode a drag moves it, in
 * ERASER mode a drag erases it along the finger. Strokes are kept in image coordinates, so they
 * move with the image, and can be undone one by one or all at once.
 */
public class EraserImageView extends ImageView {

    public enum EraserMode {
        ERASER, MOVE
    }

    private static class Stroke {
        final Path path = new Path();
        final float width;

        Stroke(float width) {
            this.width = width;
        }
    }

    private final Matrix mMatrix = new Matrix();
    private final List<Stroke> mStrokes = new ArrayList<Stroke>();
    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EraserMode mMode = EraserMode.MOVE;
    private Bitmap mBitmap;
    /**
     * Starts at the dimension resource read in the constructor and is read only when a stroke
     * begins, so a change applies from the next touch.
     */
    private float mEraserSize;
    private float mLastX;
    private float mLastY;

    public EraserImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mEraserSize = getResources().getDimensionPixelSize(R.dimen.dp_min_eraser_size);
    }

    /**
     * A new image starts centre-cropped and unerased.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mStrokes.clear();
        setImageBitmap(bitmap);
        fitCenterCrop();
    }

    public void setEraserMode(EraserMode mode) {
        mMode = mode;
    }

    /**
     * The stroke width in view pixels.
     */
    public void setEraserSize(float eraserSize) {
        mEraserSize = eraserSize;
    }

    public void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    public void reset() {
        mStrokes.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenterCrop();
    }

    private void fitCenterCrop() {
        // Without a bitmap or before layout there is nothing to fit; onSizeChanged runs this again
        // once the size is known.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The larger ratio makes the image cover the whole view. A 500x500 bitmap in a 1000x500
        // view gives scale 2, a 1000x1000 image, and a shift of (0, -250) to centre it.
        float scale = Math.max(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (mMode == EraserMode.ERASER) {
            float[] point = {x, y};
            Matrix inverse = new Matrix();
            mMatrix.invert(inverse);
            inverse.mapPoints(point);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // mapRadius(1) is the matrix's scale, so a 40 px eraser at scale 2 stores width
                // 20, which draws 40 px wide once the canvas is concatenated with the matrix.
                Stroke stroke = new Stroke(mEraserSize / mMatrix.mapRadius(1f));
                stroke.path.moveTo(point[0], point[1]);
                mStrokes.add(stroke);
            }
            // Every event of the gesture, the down included, extends the newest stroke; a move
            // with no stroke yet is ignored.
            if (!mStrokes.isEmpty()) {
                mStrokes.get(mStrokes.size() - 1).path.lineTo(point[0], point[1]);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            setImageMatrix(mMatrix);
        }
        // Kept on every event, so a move drag's first step is measured from where the finger went
        // down.
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes CLEAR erase only the image's own pixels, so what lies beneath
        // the view shows through when the layer is restored.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.concat(mMatrix);
        for (Stroke stroke : mStrokes) {
            mErasePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, mErasePaint);
        }
        canvas.restoreToCount(layer);
    }
}
