/*
 * Shows a picture cut to a polygon made from a list of points, which is one cell of a jigsaw
 * layout. Each constructor copies the points into srcPoints and traces them into a closed path,
 * recording the extreme points. It then derives the block rects, a block-sized offscreen bitmap
 * and the image matrix. onDraw opens a layer and dispatches on BlockState; drawNormal fills the
 * path as a mask and composites the image into it with SRC_IN. onScale and onMove clamp gestures
 * so the image keeps covering the block, and scaleBlock moves the points toward the original
 * centre before rebuildPath refreshes the path, extremes and rects.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.nordetix.mirrorgrid.nocrop.jigsaw.utils.ImageDstUtils;
import com.nordetix.mirrorgrid.nocrop.jigsaw.utils.MatrixImageGestureOperationHelper;

import java.util.ArrayList;
import java.util.List;

public class PointsJigsawBlock extends AbsJigsawBlock {

    /**
     * The caller's list is stored as is, not copied, and scaleBlock writes into these same Point
     * objects.
     */
    private List<Point> mBlockBoarderPoints;
    /**
     * Leftmost, topmost, rightmost and bottommost point, in that order, refreshed by
     * buildBoarderPath and rebuildPath.
     */
    private Point[] mMaxPoints = new Point[4];
    private static final float BITMAP_QUALITY_COEFFICIENT_NORMAL = 1.5f;
    /**
     * Multiplies the block size when asking the superclass for an image size; a 400x300 block asks
     * for 600x450.
     */
    private float mBitmapQulityCofficient = BITMAP_QUALITY_COEFFICIENT_NORMAL;
    /**
     * Float bounds of the border path: the target rect for the offscreen bitmap and the
     * empty-state drawable, and the clip for hit testing.
     */
    private RectF mDrawRect;
    /**
     * Offscreen bitmap sized to the block at construction, into which the image is drawn before it
     * is composited onto the real canvas.
     */
    private Bitmap mTempBitmap;

    private float rectRound = 0;
    /**
     * Half of the block's shorter side; setRectRound scales its argument by this.
     */
    private float mMaxRound = 100;

    private Path mPathBlockBoarder;
    private Canvas mTempCanvas;

    private Rect mBlockRect;

    /**
     * Independent copy of the first block rect; rebuildPath never changes it, so scaleBlock and
     * getSourceMatrix always measure from the original size.
     */
    private Rect srcBlockRect;

    /**
     * Area for the shade bitmap: x range from border points 3 and 2, y range from the topmost and
     * bottommost points.
     */
    private Rect mShadeRect = new Rect();

    private Bitmap shadeBitmap;

    private Bitmap shadeBitmapInBlock;

    private Bitmap fixedBitmap = null;

    /**
     * fixedBitmap replaces the normal image only when this equals the block's own position.
     */
    private int fixedPosition = -1;

    /**
     * When set, drawNormal rounds the mask path's corners with a radius of 20.
     */
    private boolean needRound = false;

    /**
     * Takes a bitmap and a position; bounds come from computeBounds rather than from mMaxPoints,
     * and the offscreen bitmap is RGB_565 here while the other constructors use ARGB_8888.
     */
    public PointsJigsawBlock(Context context, List<Point> boarder, Bitmap bitmap, int position) {
        super(context, bitmap, position, null);
        mBlockBoarderPoints = boarder;
        // Runs before anything can move the points, so srcPoints keeps the untouched shape; it
        // iterates the list, so boarder must not be null.
        saveSrcPoints();
        if (mBlockBoarderPoints != null && mBlockBoarderPoints.size() > 0) {
            buildBoarderPath();
        }
        mDrawRect = new RectF();
        mPathBlockBoarder.computeBounds(mDrawRect, true);

        blockRect = new Rect((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom);
        // mBlockRect and the inherited blockRect point to one Rect object, so rebuildPath's
        // in-place edits are seen by onScale too.
        mBlockRect = blockRect;
        srcBlockRect = new Rect(mBlockRect);
        mTempBitmap = Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(), Bitmap.Config.RGB_565);
        mTempCanvas = new Canvas(mTempBitmap);


        // Must follow the assignment of mBlockRect, whose size it reads.
        mMaxRound = getMaxRectRound();

        buildMatrix();

    }

    /**
     * @param context   Context
     * @param points    Block point data
     * @param imagePath Block image,may be null
     */
    public PointsJigsawBlock(Context context, List<Point> points, String imagePath) {
        super(context, imagePath);
        mBlockBoarderPoints = points;
        saveSrcPoints();
        if (mBlockBoarderPoints != null && mBlockBoarderPoints.size() > 0) {
            buildBoarderPath();
        }
        mDrawRect = new RectF();
        mPathBlockBoarder.computeBounds(mDrawRect, true);

        // Rect built from the extreme points' integer coordinates: left x, top y, right x, bottom
        // y.
        mBlockRect = new Rect(mMaxPoints[0].x, mMaxPoints[1].y, mMaxPoints[2].x, mMaxPoints[3].y);
        blockRect = mBlockRect;
        srcBlockRect = new Rect(mBlockRect);

        mTempBitmap = Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(), Bitmap.Config.ARGB_8888);
        mTempCanvas = new Canvas(mTempBitmap);


        // Requests an image 1.5 times the block size on each axis.
        setExpectImageSize((int) (mBlockRect.width() * mBitmapQulityCofficient), (int) (mBlockRect.height() * mBitmapQulityCofficient));


        mMaxRound = getMaxRectRound();
        initBitmap();
        buildMatrix();

    }


    /**
     * @param context   Context
     * @param boarder   Block point data
     * @param imagePath Block image,may be null
     * @param position  Position of this Block
     */
    public PointsJigsawBlock(Context context, List<Point> boarder, String imagePath, int position) {
        // Same steps as the constructor above, also passing position to the superclass.
        super(context, imagePath, position);
        mBlockBoarderPoints = boarder;

        saveSrcPoints();

        if (mBlockBoarderPoints != null && mBlockBoarderPoints.size() > 0) {
            buildBoarderPath();
        }
        mDrawRect = new RectF();
        mPathBlockBoarder.computeBounds(mDrawRect, true);

        mBlockRect = new Rect(mMaxPoints[0].x, mMaxPoints[1].y, mMaxPoints[2].x, mMaxPoints[3].y);

        blockRect = mBlockRect;
        srcBlockRect = new Rect(mBlockRect);

        mTempBitmap = Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(), Bitmap.Config.ARGB_8888);

        mTempCanvas = new Canvas(mTempBitmap);

        setExpectImageSize((int) (mBlockRect.width() * mBitmapQulityCofficient), (int) (mBlockRect.height() * mBitmapQulityCofficient));


        mMaxRound = getMaxRectRound();
        initBitmap();
        buildMatrix();

    }

    public List<Point> getmBlockBoarderPoints() {
        return mBlockBoarderPoints;
    }

    private List<Point> srcPoints;

    /**
     * Copies every point into a new Point so that later in-place edits to the live points leave
     * the originals intact.
     */
    private void saveSrcPoints() {
        srcPoints = new ArrayList<Point>();
        for (Point p : mBlockBoarderPoints) {
            Point tempPoint = new Point(p.x, p.y);
            srcPoints.add(tempPoint);
        }
    }

    @Override
    public boolean isEmpty() {
        // A block counts as empty while no image bitmap is loaded; drawSave and drawSwitch then
        // skip drawNormal.
        return getImageBitmap() == null;
    }


    /**
     * Half the shorter side, e.g. 400x300 gives 150.
     */
    private float getMaxRectRound() {
        if (mBlockRect.width() > mBlockRect.height()) {
            return mBlockRect.height() / 2f;
        }
        return mBlockRect.width() / 2f;
    }


    @Override
    protected Matrix getSourceMatrix() {
        // The rect starts at the origin because the image is drawn into mTempBitmap in local block
        // coordinates, not screen ones.
        Rect rect = new Rect(0, 0, srcBlockRect.width(), srcBlockRect.height());
        return ImageDstUtils.getBitmapCenterFillMatrix(getImageBitmap(), rect, 0);
    }

    /**
     * Moves to the first point, draws lines through the rest and closes the shape, tracking
     * extremes on the way; strict comparisons keep the earliest point on ties. Square
     * (0,0),(100,0),(100,100),(0,100) gives left (0,0), top (0,0), right (100,0), bottom
     * (100,100).
     */
    private void buildBoarderPath() {
        mPathBlockBoarder = new Path();
        Point leftPoint = null, topPoint = null, rightPoint = null, bottomPoint = null;
        for (int i = 0; i < mBlockBoarderPoints.size(); i++) {
            Point p = mBlockBoarderPoints.get(i);
            if (i == 0) {
                mPathBlockBoarder.moveTo(p.x, p.y);
                rightPoint = leftPoint = topPoint = bottomPoint = p;
            } else {
                if (p.x < leftPoint.x) {
                    leftPoint = p;
                }
                if (p.x > rightPoint.x) {
                    rightPoint = p;
                }
                if (p.y < topPoint.y) {
                    topPoint = p;
                }
                if (p.y > bottomPoint.y) {
                    bottomPoint = p;
                }
                mPathBlockBoarder.lineTo(p.x, p.y);
            }
        }

        mPathBlockBoarder.close();


        mMaxPoints[0] = leftPoint;
        mMaxPoints[1] = topPoint;
        mMaxPoints[2] = rightPoint;
        mMaxPoints[3] = bottomPoint;

        // For that square the shade rect becomes 0,0,100,100; with fewer than four points
        // mShadeRect stays empty.
        if (mBlockBoarderPoints.size() >= 4) {
            mShadeRect.left = mBlockBoarderPoints.get(3).x;
            mShadeRect.top = mMaxPoints[1].y;
            mShadeRect.right = mBlockBoarderPoints.get(2).x;
            mShadeRect.bottom = mMaxPoints[3].y;
        }


    }

    /**
     * Limits the factor so the resulting MSCALE_X stays between the source scale and twice it.
     * With source 1.0 and current 1.5, a request of 2 becomes 1.333 (result 2.0) and a request of
     * 0.5 becomes 0.667 (result 1.0). Afterwards it moves the image so its edges sit at the block
     * edges.
     */
    @Override
    public void onScale(float scale) {
        Matrix oldMatrix = mMatrixHelper.getMatrix();
        float matrixScale = 0;
        float[] value = new float[9];
        oldMatrix.getValues(value);
        matrixScale = value[Matrix.MSCALE_X];
        float nowScaleRate = matrixScale * scale;
        Matrix srcMatrix = getSrcMatrix();
        float srcScaleRate = 0;
        float[] srcValue = new float[9];
        srcMatrix.getValues(srcValue);
        srcScaleRate = srcValue[Matrix.MSCALE_X];

        float finaScale = scale;
        if (Math.abs(nowScaleRate) < Math.abs(srcScaleRate)) {
            finaScale = Math.abs(srcScaleRate / matrixScale);
        } else if (Math.abs(nowScaleRate) / Math.abs(srcScaleRate) > 2) {
            finaScale = 2 * Math.abs(srcScaleRate / matrixScale);
        }

            super.onScale(finaScale);

            // Dereferences getImageBitmap(), so a loaded image is needed here.
            int bitmapWidth = getImageBitmap().getWidth();
            int bitmapHeight = getImageBitmap().getHeight();

            MatrixImageGestureOperationHelper helper = getmMatrixHelper();
            float left = helper.dst.left;
            float right = helper.dst.right;
            float top = helper.dst.top;
            float bottom = helper.dst.bottom;
            float blockTop = blockRect.top;
            float blockLeft = blockRect.left;
            float blockRight = blockRect.right;
            float blockBottom = blockRect.bottom;
            float blockWidth = blockRect.width();
            float blockHeight = blockRect.height();
            float dx = 0;
            float dy = 0;

            // dst is compared with the block's width, not its right edge, so it is in block-local
            // coordinates; an image whose right edge is within half a pixel of the width or inside
            // it is pulled out to the width, otherwise a gap at the left is closed.
            if (right - 0.5 <= blockWidth) {
                dx = -(right - blockWidth);
            } else if (left > 0) {
                dx = -left;
            }

            if (bottom - 0.5 <= blockHeight) {
                dy = -(bottom - blockHeight);
            } else if (top + 0.5 >= 0) {
                dy = -top;
            }

            super.onMove(dx, dy);

            return;


    }


    @Override
    protected void onDraw(BlockState state, Canvas canvas, Paint paint) {
        super.onDraw(state, canvas, paint);
        //bitmap may be null;
        float boarderWidth = getBoarderWidth();
        // The layer, grown by the border width on each side, keeps SRC_IN compositing against this
        // block's own mask rather than anything already on the canvas; restoreToCount merges it
        // back.
        int saveLayer = canvas.saveLayer(mBlockRect.left - boarderWidth, mBlockRect.top - boarderWidth,
                mBlockRect.right + boarderWidth, mBlockRect.bottom + boarderWidth, null, Canvas.ALL_SAVE_FLAG);
        drawBitmapByState(state, canvas, paint);
        canvas.restoreToCount(saveLayer);
    }

    /**
     * States other than the four handled draw nothing.
     */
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
            default:
                break;
        }
    }

    public void setFixedPic(Bitmap bitmap, int fixedPosition) {
        this.fixedBitmap = bitmap;
        this.fixedPosition = fixedPosition;
    }

    public void setNeedRound(boolean needRound) {
        this.needRound = needRound;
    }

    private void drawNormal(Canvas canvas, Paint paint) {
        //draw self shape
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        p.setStyle(Paint.Style.FILL);
        if (needRound) {
            p.setPathEffect(new CornerPathEffect(20));
        }
        // The filled path is the mask; SRC_IN then keeps image pixels only where this fill is.
        canvas.drawPath(mPathBlockBoarder, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Clears the previous frame from the offscreen bitmap before the image is drawn into it
        // again.
        mTempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (fixedBitmap != null) {
            // This branch drops the xfermode, so the fixed bitmap fills the whole mDrawRect
            // without the path mask.
            if (fixedPosition == position) {
                p.setXfermode(null);
                p.setColor(Color.BLACK);
                p.setFilterBitmap(true);
                canvas.drawPath(mPathBlockBoarder, p);
                canvas.drawBitmap(fixedBitmap, null, mDrawRect, p);
            } else {
                drawBitmap(mTempCanvas, null);
                // The offscreen bitmap is stretched into mDrawRect, which scaleBlock may have
                // resized since the bitmap was made.
                canvas.drawBitmap(mTempBitmap, null, mDrawRect, p);
            }
        } else {
            drawBitmap(mTempCanvas, null);
            canvas.drawBitmap(mTempBitmap, null, mDrawRect, p);
        }
        p.setXfermode(null);


        drawShade(canvas, p);
        if (isHasBoarder()) {
            drawBoarder(canvas, p);
        }

    }

    public void setBlockShade(Bitmap bitmap) {
        this.shadeBitmap = bitmap;
    }

    public void setShadeInBlock(Bitmap bitmap) {
        this.shadeBitmapInBlock = bitmap;
    }

    private void drawShadeInBlock(Canvas canvas, Paint p) {
        if (shadeBitmapInBlock != null && !shadeBitmapInBlock.isRecycled()) {
            canvas.drawBitmap(shadeBitmapInBlock, null, mBlockRect, null);
        }
    }

    private void drawShade(Canvas canvas, Paint p) {
        //draw shadeBitmap
        float offset = mShadeRect.bottom / (float) 1080;
        if (shadeBitmap != null && !shadeBitmap.isRecycled()) {
            canvas.drawBitmap(shadeBitmap, null, new Rect(mShadeRect.left, (int) (mShadeRect.bottom - offset * shadeBitmap.getHeight())
                    , mShadeRect.right, mShadeRect.bottom), p);
        }
    }

    private void drawSave(Canvas canvas, Paint paint) {
        if (isEmpty()) {

        } else {
            drawNormal(canvas, paint);
        }
    }

    /**
     * A selected block gets the dark cover and the others get a border, whether or not an image is
     * loaded.
     */
    private void drawSwitch(Canvas canvas, Paint paint) {
        if (isEmpty()) {

        } else {
            drawNormal(canvas, paint);
        }
        if (isSelected()) {
            drawSwitchStateCover(canvas, paint);
        } else {
            drawBoarder(canvas, paint);
        }
    }

    private void drawSwitchStateCover(Canvas canvas, Paint paint) {
        //draw black cover
        paint.setColor(Color.BLACK);
        paint.setAlpha(SWITCH_STATE_COVER_ALPHA);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(mBlockRect, paint);

        //reset alpha
        paint.setAlpha(255);
    }

    private void drawEmpty(Canvas canvas, Paint paint) {
        Drawable emptyAddDrawable = getEmptyAddDrawable();
        emptyAddDrawable.setBounds(new Rect((int) mDrawRect.left,
                (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom));
        emptyAddDrawable.draw(canvas);
    }

    @Override
    protected void setPaintBoarderMode(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        // Stroke is half the border width less 3, e.g. a width of 10 gives 2.
        paint.setStrokeWidth(getBoarderWidth() / 2 - 3);
        paint.setColor(getBoarderColor());
        paint.setAntiAlias(true);
    }

    private void drawBoarder(Canvas canvas, Paint paint) {
        // Overwrites the border colour with opaque white on every call.
        setBoarderColor(0xFFFFFFFF);
        setPaintBoarderMode(paint);
        canvas.drawPath(mPathBlockBoarder, paint);
    }

    @Override
    public boolean contains(float x, float y) {
        Region region = new Region();
        // Turns the polygon into a region clipped to its bounds; touch coordinates are truncated
        // to ints before the test.
        region.setPath(mPathBlockBoarder, new Region((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom));
        return region.contains((int) x, (int) y);
    }

    public float getRectRound() {
        return rectRound;
    }

    public void setRectRound(float rectRound) {
        // Takes a fraction of the maximum: 0.5 with mMaxRound 150 stores 75, which getRectRound
        // then returns.
        this.rectRound = mMaxRound * rectRound;
    }


    @Override
    public void setJigsawBitmap(String path) {
        super.setJigsawBitmap(path);
        // A new image needs a new matrix.
        buildMatrix();
    }


    @Override
    public void scaleBlock(float scale) {

        // Inset per side is width × (minScale − 1) × (scale − 1) / 2, truncated: width 400,
        // minScale 1.2, scale 2 gives 40. Scale 1 gives 0 and restores the original shape.
        int scaleWidth = (int) ((float) srcBlockRect.width() * (getMinScale() - 1) * (scale - 1) / 2f);
        int scaleHeight = (int) ((float) srcBlockRect.height() * (getMinScale() - 1) * (scale - 1) / 2f);
        int centerX = srcBlockRect.left + (srcBlockRect.right - srcBlockRect.left) / 2;
        int centerY = srcBlockRect.top + (srcBlockRect.bottom - srcBlockRect.top) / 2;

        for (int i = 0; i < mBlockBoarderPoints.size(); i++) {
            Point p = mBlockBoarderPoints.get(i);
            // Reads from srcPoints, so repeated calls do not add up; points exactly on the centre
            // line stay where they are.
            Point srcPoint = srcPoints.get(i);
            if (srcPoint.x > centerX) {
                p.x = srcPoint.x - scaleWidth;
            } else {
                if (srcPoint.x < centerX) {
                    p.x = srcPoint.x + scaleWidth;
                }
            }

            if (srcPoint.y > centerY) {
                p.y = srcPoint.y - scaleHeight;
            } else {
                if (srcPoint.y < centerY) {
                    p.y = srcPoint.y + scaleHeight;
                }
            }
        }
        rebuildPath();

    }

    /**
     * Like buildBoarderPath but reuses the path and also rewrites mBlockRect and mDrawRect;
     * mShadeRect, mTempBitmap and mMaxRound keep their construction values.
     */
    private void rebuildPath() {
        mPathBlockBoarder.reset();
        Point leftPoint = null, topPoint = null, rightPoint = null, bottomPoint = null;
        for (int i = 0; i < mBlockBoarderPoints.size(); i++) {
            Point p = mBlockBoarderPoints.get(i);
            if (i == 0) {
                mPathBlockBoarder.moveTo(p.x, p.y);
                rightPoint = leftPoint = topPoint = bottomPoint = p;
            } else {
                if (p.x < leftPoint.x) {
                    leftPoint = p;
                }
                if (p.x > rightPoint.x) {
                    rightPoint = p;
                }
                if (p.y < topPoint.y) {
                    topPoint = p;
                }
                if (p.y > bottomPoint.y) {
                    bottomPoint = p;
                }
                mPathBlockBoarder.lineTo(p.x, p.y);
            }
        }

        mPathBlockBoarder.close();
        mMaxPoints[0] = leftPoint;
        mMaxPoints[1] = topPoint;
        mMaxPoints[2] = rightPoint;
        mMaxPoints[3] = bottomPoint;

        mBlockRect.left = mMaxPoints[0].x;
        mBlockRect.top = mMaxPoints[1].y;
        mBlockRect.right = mMaxPoints[2].x;
        mBlockRect.bottom = mMaxPoints[3].y;

        mPathBlockBoarder.computeBounds(mDrawRect, true);
    }

    @Override
    public void onMove(float offsetX, float offsetY) {
        float imgLeft = mMatrixHelper.dst.left;
        // A left edge between 0 and 1 counts as 0, so tiny gaps do not block movement.
        if (imgLeft < 1 && imgLeft > 0) {
            imgLeft = 0;
        }
        float blockWidth = mDrawRect.width();
        float blockHeight = mDrawRect.height();
        float imgRight = mMatrixHelper.dst.right;
        float imgBottom = mMatrixHelper.dst.bottom;
        float imgTop = mMatrixHelper.dst.top;
        System.out.println("imgLeft-->" + imgLeft + " offsetX-->" + offsetX + "blockWidth-->" + blockWidth + "blockHeight-->" + blockHeight);

        System.out.println("offsetX " + offsetX + " offsetY" + offsetY);
        if (offsetX >= 0) {
            if (imgLeft + offsetX > 0) {
                offsetX = -imgLeft;
            }
        } else {
            if (imgRight + offsetX < blockWidth) {
                offsetX = -(imgRight - blockWidth);
            }
        }
        if (offsetY >= 0) {
            if (imgTop + offsetY > 0) {
                offsetY = -imgTop;
            }
        } else {
            if (imgBottom + offsetY < blockHeight) {
                offsetY = -(imgBottom - blockHeight);
            }
        }

        super.onMove(offsetX, offsetY);
    }


}
