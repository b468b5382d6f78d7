/*
 * Tracks how a rectangle is moved, scaled and rotated by touch or by direct calls, holding the
 * transform in one Matrix. After every operation its four corners and centre (srcPs) and its
 * bounds (srcRect) are mapped through the matrix into dstPs and dstRect. The mapped centre at
 * dstPs[8], dstPs[9] is the pivot for scale and rotate. onDownEnent must run at the start of each
 * gesture, because the touch-driven translate, scale and rotate measure from the state it records.
 * Once setPIPRect is given a rect, moves and scales that would leave it uncovered are dropped;
 * rotations are not checked.
 */
package com.nordetix.photopiplib.control;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class MatrixControl {
    public static final int CTR_LEFT_TOP = 0;
    public static final int CTR_MID_TOP = 1;
    public static final int CTR_RIGHT_TOP = 2;
    public static final int CTR_RIGHT_MID = 3;
    public static final int CTR_RIGHT_BOTTOM = 4;
    public static final int CTR_MID_BOTTOM = 5;
    public static final int CTR_LEFT_BOTTOM = 6;
    public static final int CTR_LEFT_MID = 7;
    public static final int CTR_MID_MID = 8;
    public static final int CTR_NONE = -1;

    public static final int OPER_TRANSLATE = 0;
    public static final int OPER_SCALE = 1;
    public static final int OPER_ROTATE = 2;
    public static final int OPER_DEFAULT = -1;

    private int RECT_DEFAUL = 2;

    private float lastDegree;
    /**
     * lastPivot and prePivot hold the total finger offset from the down point at the previous and
     * the current move. prePivot first holds the rectangle's centre, and initRect runs its body
     * only while either of them is null.
     */
    private PointF lastPivot;
    private PointF lastPoint;
    private PointF prePivot;

    /**
     * The last touch point for scale; it is updated on every scale event, so each factor is
     * relative to the previous move.
     */
    private float preDownX;
    private float preDownY;
    private float preDegree;
    private boolean lastTwoPointer;

    private RectF dstRect = new RectF(0, 0, RECT_DEFAUL, RECT_DEFAUL);
    private RectF srcRect = new RectF(0, 0, RECT_DEFAUL, RECT_DEFAUL);

    /**
     * initRect, run from the constructor, replaces these arrays with five points: left-top,
     * right-top, right-bottom, left-bottom and centre.
     */
    private float[] srcPs = {
            0, 0, RECT_DEFAUL / 2, 0, RECT_DEFAUL, 0,
            RECT_DEFAUL, RECT_DEFAUL / 2, RECT_DEFAUL, RECT_DEFAUL,
            RECT_DEFAUL / 2, RECT_DEFAUL, 0, RECT_DEFAUL,
            0, RECT_DEFAUL / 2, RECT_DEFAUL / 2, RECT_DEFAUL / 2};
    private float[] dstPs = {
            0, 0, RECT_DEFAUL / 2, 0, RECT_DEFAUL, 0,
            RECT_DEFAUL, RECT_DEFAUL / 2, RECT_DEFAUL, RECT_DEFAUL,
            RECT_DEFAUL / 2, RECT_DEFAUL, 0, RECT_DEFAUL,
            0, RECT_DEFAUL / 2, RECT_DEFAUL / 2, RECT_DEFAUL / 2};

    private float deltaX = 0;
    private float deltaY = 0;
    private float scaleValue = 1;

    private final float MAXSCALE = 1.5f;

    //当前操作的控制点
    private int current_ctr = -1;

    /**
     * While this is null, every bounds check passes and any move or scale is applied.
     */
    private Rect srcPIPRect = null;

    private Matrix mGraphicsMatrix;

    public MatrixControl(Rect srcRect) {
        initRect(srcRect);
        mGraphicsMatrix = new Matrix();
    }

    public void initRect(Rect srcRect) {
        // Only the first call has an effect; later calls leave the rectangle and points unchanged.
        if (prePivot == null || lastPivot == null) {
            float left = srcRect.left;
            float top = srcRect.top;
            float right = srcRect.right;
            float bottom = srcRect.bottom;
            prePivot = new PointF((left + right) / 2, (top + bottom) / 2);
            lastPoint = new PointF(0, 0);
            lastPivot = new PointF(0, 0);

            this.srcRect = new RectF(left, top, right, bottom);
            this.dstRect = new RectF(left, top, right, bottom);
            this.srcPs = new float[]{
                    left, top, right, top,
                    right, bottom, left, bottom, (left + right) / 2, (top + bottom) / 2};
            this.dstPs = srcPs.clone();
        }
    }

    /**
     * Swaps in another matrix; dstPs and dstRect keep the old mapping until the next operation.
     */
    public void setMatrix(Matrix matrix) {
        this.mGraphicsMatrix = matrix;
    }

    public Matrix getMatrix() {
        return mGraphicsMatrix;
    }

    /**
     * Returns the live array, so writes to it move the pivot used by scale and rotate.
     */
    public float[] getDstPs() {
        return dstPs;
    }

    public void onDownEnent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        preDownX = x;
        preDownY = y;
        // The angle of the finger around the current centre, which is the starting angle for a
        // one-finger rotate.
        lastDegree = computeDegree(new PointF(x, y), new PointF(dstPs[8], dstPs[9]));
        lastTwoPointer = false;
        lastPoint.x = x;
        lastPoint.y = y;
        // Zeroing the last offset makes the first move's delta the full distance from the down
        // point.
        lastPivot.x = 0;
        lastPivot.y = 0;
    }

    public void translate(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        //获取当前滑动的点
        prePivot.x = x - lastPoint.x;
        prePivot.y = y - lastPoint.y;
        deltaX = prePivot.x - lastPivot.x;
        deltaY = prePivot.y - lastPivot.y;

        lastPivot.x = prePivot.x;
        lastPivot.y = prePivot.y;

        setMatrix(OPER_TRANSLATE);
    }

    public void scale(MotionEvent event) {
        //换算成数组下标的整数
        final int index = current_ctr * 2;
        float x = event.getX();
        float y = event.getY();

        float cPivotX = dstPs[8];
        float cPivotY = dstPs[9];

        float disTwoPointPre = getDistanceOfTwoPoints(preDownX, preDownY, cPivotX, cPivotY);
        float disTwoPointCur = getDistanceOfTwoPoints(x, y, cPivotX, cPivotY);
        // The factor is the ratio of distances from the centre: a previous point 100 px away and a
        // current point 150 px away give 1.5.
        scaleValue = disTwoPointCur / disTwoPointPre;
        preDownX = x;
        preDownY = y;
        setMatrix(OPER_SCALE);
    }

    public void rotate(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Two fingers give the angle of the line between them; one finger gives its angle around
        // the centre.
        if (event.getPointerCount() == 2) {
            PointF p1 = new PointF(event.getX(0), event.getY(0));
            PointF p2 = new PointF(event.getX(1), event.getY(1));

            preDegree = computeDegree(p1, p2);
        } else {
            preDegree = computeDegree(new PointF(x, y), new PointF(dstPs[8], dstPs[9]));
        }
        // When the number of fingers changes, the angle is measured differently, so start over.
        if ((event.getPointerCount() == 2) != lastTwoPointer) {
            lastTwoPointer = event.getPointerCount() == 2;
            lastDegree = preDegree;
        }

        // Turns by the change since the last event, then stores the new angle so the next event is
        // also incremental.
        setMatrix(OPER_ROTATE);
        lastDegree = preDegree;
    }

    private float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void translate(float dx, float dy) {
        deltaX = dx;
        deltaY = dy;

        setMatrix(OPER_TRANSLATE);
    }

    public void scale(float scale) {
        scaleValue = scale;

        setMatrix(OPER_SCALE);
    }

    /**
     * degree is measured against lastDegree rather than applied as it is: after lastDegree 30,
     * rotate(45) turns by 15.
     */
    public void rotate(float degree) {
        preDegree = degree;
        setMatrix(OPER_ROTATE);
        lastDegree = preDegree;
    }

    private void setMatrix(int operation) {

        switch (operation) {
            case OPER_TRANSLATE:
                // The axes are checked separately, so a move blocked on X still goes through on Y.
                if (!checkTranslateRectX(deltaX)) {
                    mGraphicsMatrix.postTranslate(deltaX, 0);
                }
                if (!checkTranslateRectY(deltaY)) {
                    mGraphicsMatrix.postTranslate(0, deltaY);
                }

                break;
            case OPER_SCALE:
                if (!checkScaleRect(scaleValue)) {
                    mGraphicsMatrix.postScale(scaleValue, scaleValue, dstPs[8], dstPs[9]);
                }

                break;
            case OPER_ROTATE:
                mGraphicsMatrix.postRotate(preDegree - lastDegree, dstPs[8], dstPs[9]);
                break;
        }
        // Re-maps the corners and centre; dstRect becomes the axis-aligned bounds of the mapped
        // rectangle, and those bounds grow once it is rotated.
        mGraphicsMatrix.mapPoints(dstPs, srcPs);

        mGraphicsMatrix.mapRect(dstRect, srcRect);
    }

    private void ajustRect(RectF rect) {
        float top = rect.top;
        rect.top = rect.bottom;
        rect.bottom = top;
    }

    //设置画中画框的区域，平移和缩放后图片须始终覆盖该区域

    public void setPIPRect(Rect rect) {
        srcPIPRect = rect;
    }

    private boolean checkTranslateRectX(float deltaX) {
        if (srcPIPRect == null) return false;

        float curLeft = dstRect.left;
        float curTop = dstRect.top;
        float curRight = dstRect.right;
        float curBottom = dstRect.bottom;

        int leftLimit = srcPIPRect.left;
        int topLimit = srcPIPRect.top;
        int rightLimit = srcPIPRect.right;
        int bottomLimit = srcPIPRect.bottom;

        // Blocks the move if the shifted left or right edge would leave the PIP rect uncovered, or
        // if top or bottom already fail to cover it. With a left limit of 100, left 90 and deltaX
        // 15 give 105 > 100, so nothing moves.
        if ((curLeft + deltaX > leftLimit)
                || curTop > topLimit
                || (curRight + deltaX) < rightLimit
                || curBottom < bottomLimit) {
            return true;
        } else
            return false;
    }

    private boolean checkTranslateRectY(float deltaY) {
        if (srcPIPRect == null) return false;

        float curLeft = dstRect.left;
        float curTop = dstRect.top;
        float curRight = dstRect.right;
        float curBottom = dstRect.bottom;

        int leftLimit = srcPIPRect.left;
        int topLimit = srcPIPRect.top;
        int rightLimit = srcPIPRect.right;
        int bottomLimit = srcPIPRect.bottom;

        // The same rule for Y: shifted top and bottom, current left and right.
        if (curLeft > leftLimit
                || (curTop + deltaY) > topLimit
                || (curRight) < rightLimit
                || (curBottom + deltaY) < bottomLimit) {
            return true;
        } else
            return false;
    }

    /**
     * Returns true to block a scale whose edges, scaled by the factor about the centre, would no
     * longer cover the PIP rect.
     */
    private boolean checkScaleRect(float scaleValue) {
        if (srcPIPRect == null) return false;

        float curLeft = dstRect.left;
        float curTop = dstRect.top;
        float curRight = dstRect.right;
        float curBottom = dstRect.bottom;

        int leftLimit = srcPIPRect.left;
        int topLimit = srcPIPRect.top;
        int rightLimit = srcPIPRect.right;
        int bottomLimit = srcPIPRect.bottom;

        float pivotX = dstPs[8];
        float pivotY = dstPs[9];
        // Example: pivot X 500, left 300 and factor 0.5 give a new left of 400; against a left
        // limit of 350 the scale is blocked.
        if ((pivotX + (curLeft - pivotX) * scaleValue > leftLimit)
                || (pivotY + (curTop - pivotY) * scaleValue) > topLimit
                || (pivotX + (curRight - pivotX) * scaleValue) < rightLimit
                || (pivotY + (curBottom - pivotY) * scaleValue) < bottomLimit) {
            return true;
        } else
            return false;
    }

    /**
     * Returns the direction from p2 to p1 in degrees, within [-180, 180]: 0 is straight up on
     * screen, 90 is to the right, -90 to the left and -180 straight down.
     */
    private float computeDegree(PointF p1, PointF p2) {
        float tran_x = p1.x - p2.x;
        float tran_y = p1.y - p2.y;
        float degree = 0.0f;
        float angle = (float) (Math.asin(tran_x / Math
                .sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);
        // NaN arises when the points coincide (0 / 0); the degree then stays 0.
        if (!Float.isNaN(angle)) {
            if (tran_x >= 0 && tran_y <= 0) { // 第一象限
                degree = angle;
            } else if (tran_x <= 0 && tran_y <= 0) { // 第二象限
                degree = angle;
            } else if (tran_x <= 0 && tran_y >= 0) { // 第三象限
                degree = -180 - angle;
            } else if (tran_x >= 0 && tran_y >= 0) { // 第四象限
                degree = 180 - angle;
            }
        }
        return degree;
    }

    private float getDistanceOfTwoPoints(float x1, float y1, float x2, float y2) {
        float distance = (float) Math.sqrt((x1 - x2) * (x1 - x2)
                + (y1 - y2) * (y1 - y2));
        return distance;
    }
}
