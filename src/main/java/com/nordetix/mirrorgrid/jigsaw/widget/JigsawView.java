/*
 * A custom view that draws a jigsaw template of image blocks and routes touch input to it. Each
 * touch gesture is classed as single- or multi-pointer on its down events: single-pointer gestures
 * go to a gesture detector that calls back for hit-testing, tapping and dragging, and
 * multi-pointer gestures go to a scale detector whose factor resizes blocks. A NORMAL/SWITCH/SAVE
 * state, mirrored into the template's block state, decides what those callbacks do. In SWITCH
 * state a translucent copy of the selected block's bitmap follows the finger, and a tap or release
 * over another block swaps the two images before returning to NORMAL. Border, corner-rounding and
 * block-scale settings pass through to the template, and each one that changes the template
 * triggers a redraw.
 */
package com.nordetix.mirrorgrid.jigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.nordetix.mirrorgrid.gesture.GestureDetector;
import com.nordetix.photopiplib.gesture.RotateGestureDetector;
import com.nordetix.mirrorgrid.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.mirrorgrid.jigsaw.bean.JigsawTemplate;

import java.util.ArrayList;
import java.util.List;

public class JigsawView extends View implements ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener, RotateGestureDetector.OnRotateGestureListener {

    /**
     * Holds bitmaps for this view; nothing in the code shown reads or writes it.
     */
    private List<Bitmap> mChartlets = new ArrayList<Bitmap>();

    private JigsawTemplate mTemplate;

    // 图片间的间隙
    private float blockScale = 0.95f;
    /**
     * Corner radius for rectangular blocks; stored even with no template so setJigsawTemplate can
     * apply it later.
     */
    private float blockRectRound;

    private OnJigsawBlockClickListener mListener;
    private OnJigsawBlockScrollListener mScrollListener;

    private Paint mPaint;

    /**
     * Bitmap drawn under the finger during SWITCH state; null whenever no switch drag is in
     * progress.
     */
    private Bitmap mLongTouchedBitmap;
    /**
     * Where the drag bitmap is drawn; an empty rect means nothing is drawn, and scrolling moves
     * nothing.
     */
    private RectF mLongTouchedBitmapDst = new RectF();

    /**
     * Field initializers run after the View super constructor returns, so getContext() already
     * returns the context passed in.
     */
    private GestureDetector mSinglePointGestureDetector = new GestureDetector(
            getContext(), this);
    private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(
            getContext(), this);
    private RotateGestureDetector mRotateGestureDetector = new RotateGestureDetector(
            getContext(), this);

    /**
     * NONE only until the first touch; after that it keeps the mode the current gesture last
     * reached.
     */
    private TouchMode mTouchMode = TouchMode.NONE;

    private JigsawState mState = JigsawState.NORMAL;

    public JigsawView(Context context) {
        super(context);
        init();
    }

    public JigsawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
    }

    public JigsawTemplate getJigsawTemplate() {
        return mTemplate;
    }

    /**
     * The template must not be null because it is dereferenced at once. The stored corner and
     * scale settings are re-applied so values set before any template existed still take effect.
     */
    public void setJigsawTemplate(JigsawTemplate template) {
        this.mTemplate = template;
        mTemplate.setRectJigsawBoarderRoundSize(blockRectRound);
        mTemplate.scaleBlocks(blockScale);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTemplate != null) {
            mTemplate.draw(canvas, mPaint);
        }
        // The overlay is drawn after the template so it sits on top of every block.
        if (mState == JigsawState.SWITCH && mLongTouchedBitmap != null
                && !mLongTouchedBitmapDst.isEmpty()) {
            // The paint is shared with the template's own drawing, so the alpha of 100 out of 255
            // is put back to full right after the overlay is drawn.
            mPaint.setAlpha(100);
            canvas.drawBitmap(mLongTouchedBitmap, null, mLongTouchedBitmapDst,
                    mPaint);
            mPaint.setAlpha(255);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no template nothing is handled and false is returned, and a redraw is only posted
        // when a detector reports the event handled.
        boolean ret = false;
        if (mTemplate != null) {
            mTouchMode = getTouchMode(ev);
            ret = handleTouchEvent(ev);
        }
        if (ret) {
            postInvalidate();
        }
        return ret;
    }

    /**
     * Only down events change the mode; every other action keeps the current one. Once a second
     * finger lands the gesture stays MULTI until the next ACTION_DOWN, so lifting back to one
     * finger does not reach the single-point detector.
     */
    private TouchMode getTouchMode(MotionEvent ev) {
        TouchMode mode = mTouchMode;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = TouchMode.SINGLE;
                if (mState == JigsawState.SWITCH) {
                    // Long-press is turned off while switching and for multi-touch, and turned
                    // back on at each new single-finger gesture outside SWITCH.
                    mSinglePointGestureDetector.setIsLongpressEnabled(false);
                } else {
                    mSinglePointGestureDetector.setIsLongpressEnabled(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = TouchMode.MULTI;
                mSinglePointGestureDetector.setIsLongpressEnabled(false);
                break;
        }
        return mode;
    }

    private boolean handleTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // NONE matches no case, so the event is reported unhandled.
        switch (mTouchMode) {
            case SINGLE:
                ret = mSinglePointGestureDetector.onTouchEvent(ev);
                break;
            case MULTI:
                ret = mScaleGestureDetector.onTouchEvent(ev);
                break;
        }
        return ret;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        boolean ret = false;
        if (mState == JigsawState.NORMAL) {
            if (mTemplate != null) {
                ret = mTemplate.isTouchedBlock(ev, true);
            }
        } else if (mState == JigsawState.SWITCH) {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onShowPress(MotionEvent ev) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        if (mTemplate != null) {
            AbsJigsawBlock selectedBlock = mTemplate.getSelectedJigsawBlock();
            if (mState == JigsawState.SWITCH) {
                AbsJigsawBlock touchedBlock = mTemplate.getTouchedBlock(ev);
                if (selectedBlock != null && touchedBlock != null
                        && touchedBlock != selectedBlock) {
                    mTemplate.switchJigsawImage(selectedBlock, touchedBlock);
                }
                setJigsawState(JigsawState.NORMAL);
            } else if (mState == JigsawState.NORMAL) {
                if (mListener != null && selectedBlock != null) {
                    mListener.onJigsawBlockClick(selectedBlock, ev.getRawX(),
                            ev.getRawY());
                }
            }

        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        boolean ret = false;
        if (mTemplate != null) {
            if (mState == JigsawState.NORMAL) {
                if (mTouchMode == TouchMode.SINGLE) {
                    mTemplate.onMove(-distanceX, -distanceY);
                }
            } else if (mState == JigsawState.SWITCH) {
                if (mLongTouchedBitmap != null && !mLongTouchedBitmapDst.isEmpty()) {
                    mLongTouchedBitmapDst.offset(-distanceX, -distanceY);
                }
            }
            ret = true;
            if (mScrollListener != null) {
                mScrollListener.onJigsawBlockScroll();
            }
        }
        return ret;
    }

    @Override
    public void onLongPress(MotionEvent ev) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent ev) {
        if (mState == JigsawState.SWITCH) {
            clearSwitchBitmap();
            if (mTemplate != null) {
                AbsJigsawBlock touchedBlock = mTemplate.getTouchedBlock(ev);
                AbsJigsawBlock selectedBlock = mTemplate
                        .getSelectedJigsawBlock();
                if (selectedBlock != null && touchedBlock != null
                        && touchedBlock != selectedBlock) {
                    mTemplate.switchJigsawImage(selectedBlock, touchedBlock);
                }
                setJigsawState(JigsawState.NORMAL);
            }
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mTemplate != null) {
            mTemplate.onScale(detector.getScaleFactor());
            if (mScrollListener != null) {
                mScrollListener.onJigsawBlockScroll();
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        if (mTemplate != null) {
            mTemplate.onRotate(detector.getRotationDegreesDelta());
        }
        return true;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {

    }

    public void setJigsawBoarderWidth(int width) {
        if (mTemplate != null) {
            mTemplate.setJigsawBoarderWidth(width);
            postInvalidate();
        }
    }

    public void setJigsawBoarderColor(int color) {
        if (mTemplate != null) {
            mTemplate.setJigsawBoarderColor(color);
            postInvalidate();
        }
    }

    /**
     * Like blockScale, the radius is kept without a template and applied by the next
     * setJigsawTemplate.
     */
    public void setBlockRectRound(float roundSize) {
        blockRectRound = roundSize;
        if (mTemplate != null) {
            mTemplate.setRectJigsawBoarderRoundSize(blockRectRound);
            postInvalidate();
        }
    }

    public void setSelectedJigsawImage(String path) {
        if (mTemplate != null) {
            mTemplate.setSelectedJigsawImage(path);
            postInvalidate();
        }
    }

    public void setSelectedJigsawBlockBitmapOnly(Bitmap bitmap) {
        if (mTemplate != null) {
            mTemplate.setSelectedJigsawBlockBitmapOnly(bitmap);
            postInvalidate();
        }
    }

    public Bitmap getSelectedJigsawBlockBitmap() {
        return mTemplate != null ? mTemplate.getSelectedJigsawBlockBitmap()
                : null;
    }

    public String getSelectedJigsawBlockImagePath() {
        return mTemplate != null ? mTemplate.getSelectedJigsawBlockImagePath()
                : null;
    }

    public void setSelectJigsawBlockBitmapOnly(Bitmap bitmap) {
        if (mTemplate != null) {

        }
    }

    // 图片切换
    private void initSwitchBitmap(MotionEvent ev) {
        mLongTouchedBitmap = mTemplate.getSelectedJigsawBlockBitmap();
        if (mLongTouchedBitmap != null) {
            float curX = ev.getX();
            float curY = ev.getY();
            int width = mLongTouchedBitmap.getWidth();
            int height = mLongTouchedBitmap.getHeight();
            mLongTouchedBitmapDst.set(curX - width / 2, curY - height / 2,
                    curX + width / 2, curY + height / 2);
        }
    }

    private void clearSwitchBitmap() {
        mLongTouchedBitmap = null;
        mLongTouchedBitmapDst.setEmpty();
    }

    /**
     * The scale is passed to scaleBlocks on the current template and again to every template set
     * later.
     */
    public void setBlockScale(float scale) {
        blockScale = scale;
        if (mTemplate != null) {
            mTemplate.scaleBlocks(blockScale);
            postInvalidate();
        }
    }

    public float getBlockRectRound() {
        return blockRectRound;
    }

    public float getBlockScale() {
        return blockScale;
    }

    private static enum TouchMode {
        NONE, SINGLE, MULTI;
    }

    public void setOnJigsawBlockClickListener(OnJigsawBlockClickListener l) {
        mListener = l;
    }

    public void setOnJigsawBlockScrollListener(OnJigsawBlockScrollListener l) {
        mScrollListener = l;
    }

    public void clearSelectedJigsawBlock() {
        if (mTemplate != null) {
            mTemplate.clearSelectedJigsawBlock();
            postInvalidate();
        }
    }

    /**
     * With no template the call is ignored and the state stays unchanged. Otherwise the view state
     * maps one-to-one onto the block state, so the template's blocks follow SWITCH and SAVE too.
     */
    public void setJigsawState(JigsawState state) {
        if (mTemplate != null) {
            mState = state;
            AbsJigsawBlock.BlockState blockState = AbsJigsawBlock.BlockState.NORMAL;
            if (mState == JigsawState.SWITCH) {
                blockState = AbsJigsawBlock.BlockState.SWITCH;
            } else if (mState == JigsawState.SAVE) {
                blockState = AbsJigsawBlock.BlockState.SAVE;
            }
            mTemplate.setBlockState(blockState);
            postInvalidate();
        }
    }

    public JigsawState getJigsawState() {
        return mState;
    }

    public static interface OnJigsawBlockScrollListener {
        public void onJigsawBlockScroll();
    }

    public static interface OnJigsawBlockClickListener {

        public void onJigsawBlockClick(AbsJigsawBlock block, float rawX,
                                       float rawY);

    }

    /**
     * Turns a stream of move events into deltas between consecutive moves. The first move only
     * records its point, so a move to (10,10) followed by one to (15,8) reports dx 5 and dy -2. Up
     * or cancel resets the tracking and reports a drop. Any other action, or a missing listener,
     * returns false.
     */
    public static class SwitchGestrueDetector {
        private PointF mLastPoint;
        private OnSwitchGestureListener listener;

        public SwitchGestrueDetector(OnSwitchGestureListener listener) {
            this.listener = listener;
        }

        public boolean onTouchEvent(MotionEvent ev) {
            boolean ret = true;
            if (listener != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float curX = ev.getX();
                        float curY = ev.getY();
                        if (mLastPoint == null) {
                            mLastPoint = new PointF(curX, curY);
                        } else {
                            listener.onMove(ev, curX - mLastPoint.x, curY
                                    - mLastPoint.y);
                            mLastPoint.set(curX, curY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mLastPoint = null;
                        listener.onDrop(ev);
                        break;
                    default:
                        ret = false;
                        break;
                }
            } else {
                ret = false;
            }
            return ret;
        }



        public static interface OnSwitchGestureListener {
            public void onMove(MotionEvent ev, float dx, float dy);

            public void onDrop(MotionEvent ev);
        }
    }

    /**
     * NORMAL allows selecting, clicking, moving and scaling; SWITCH shows the drag overlay and
     * swaps images on tap or release; in SAVE onDown returns false and taps do nothing.
     */
    public static enum JigsawState {
        NORMAL,
        SWITCH,
        SAVE;
    }
}
