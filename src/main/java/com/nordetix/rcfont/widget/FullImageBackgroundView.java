/*
 * Decodes an image file on one background thread into a bitmap that fills this view: the centred
 * crop that matches the view's aspect ratio, downsampled toward the view size and rotated by the
 * file's angle. The path, blur and mosaic setters all lead to startDraw, which drops the current
 * bitmap, tells the listener a draw has begun and queues a RegionCutTask on mPool. The task reads
 * mWidth and mHeight from the last onMeasure, writes mBluredBitmap, calls postInvalidate and then
 * posts mDrawOverRunnable. That runnable reports success or failure on the UI thread when no other
 * task is waiting. drawBackground paints the same bitmap, or else the background drawable, onto
 * any canvas a caller supplies.
 */
package com.nordetix.rcfont.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.moreapp.util.RCImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class FullImageBackgroundView extends View {
    /**
     * Blur level used by setImagePath(path), and the starting value of both mBlur and
     * mMosaicProcess.
     */
    public static final int DEFAULT_BLUR = 18;
    /**
     * With one piece in each direction the task decodes the whole crop as a single region; larger
     * values make the cut loops split it into a grid of tiles.
     */
    private static final int DEFAULT_REGION_RECT_WIDTH_PIECE = 1;
    private static final int DEFAULT_REGION_RECT_HEIGHT_PIECE = 1;

    /**
     * Caps, in pixels, on the view size handed to the sample-size calculation, so a view wider
     * than 1080 still asks for a 1080-pixel side.
     */
    private final int EXPECT_WIDTH=1080;
    private final int EXPECT_HEIGHT=1080;

    /**
     * Set only in onMeasure and read by the decode task on its worker thread; before the first
     * measure both are zero.
     */
    private int mWidth, mHeight;
    private String mBgImagePath;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Single worker thread for RegionCutTask. It is shut down and set to null on detach and
     * rebuilt on attach; the cast works because a scheduled pool is a ThreadPoolExecutor, which
     * lets mDrawOverRunnable read the queue length.
     */
    private ThreadPoolExecutor mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(1);
    private int mRegionWidthPiece = DEFAULT_REGION_RECT_WIDTH_PIECE;
    private int mRegionHeightPiece = DEFAULT_REGION_RECT_HEIGHT_PIECE;
    /**
     * Result of the latest decode, written by the worker thread and read by onDraw and
     * drawBackground; null means there is nothing to draw yet.
     */
    private Bitmap mBluredBitmap;
    private int mBlur = DEFAULT_BLUR;
    private OnImageBackgroundChangeListener mListener;
    private Rect mDstRect;
    /**
     * setBlur and both setImagePath overloads clear this flag and setMosaicProcess sets it;
     * setImageMaso takes it from its argument.
     */
    private boolean isMosaic;
    private int mMosaicProcess = DEFAULT_BLUR;

    /**
     * onImageDrawStart runs synchronously on the thread that calls startDraw. The other two
     * callbacks come from mDrawOverRunnable on the UI thread, or directly from startDraw when the
     * fallback decode fails.
     */
    public interface OnImageBackgroundChangeListener {
        public void onImageDrawStart();

        public void onImageBackgroundChangedSuccess();

        public void onImageBackgroundChangeFailed();
    }

    public FullImageBackgroundView(Context context) {
        super(context);
    }

    public FullImageBackgroundView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FullImageBackgroundView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Redraws only when the value actually changes and a path is set; passing the current value
     * still turns mosaic mode off, but without a redraw.
     */
    public void setBlur(int blur) {
        isMosaic = false;
        if (mBlur != blur) {
            mBlur = blur;
            if (isHasImage()) {
                startDraw();
            }
        }
    }

    /**
     * Unlike setBlur, this redraws even when the value is unchanged.
     */
    public void setMosaicProcess(int mosaicProcess) {
        isMosaic = true;
        mMosaicProcess = mosaicProcess;
        if (isHasImage()) {
            startDraw();
        }

    }

    /**
     * True for any non-null, non-empty path; whether the file exists is not checked.
     */
    private boolean isHasImage() {
        return !TextUtils.isEmpty(mBgImagePath);
    }

    public void setImagePath(String path) throws IOException {
        isMosaic = false;
        changeImage(path, DEFAULT_BLUR);
    }

    public void setImagePath(String path, int blur) throws IOException {
        isMosaic = false;
        changeImage(path, blur);
    }

    /**
     * Stores the path directly and always redraws, bypassing the change check in changeImage.
     */
    public void setImageMaso(String path, boolean isMosaic, int mosaicProcess) {
        this.isMosaic = isMosaic;
        this.mBgImagePath = path;
        this.mMosaicProcess = mosaicProcess;
        startDraw();
    }

    /**
     * The overridden setBackgroundColor calls clear() first, which nulls mBgImagePath, so the test
     * below always sees null and every call ends in a redraw.
     */
    private void changeImage(String imagePath, int blur) {
        setBackgroundColor(Color.TRANSPARENT);
        if (mBgImagePath == null || !mBgImagePath.equals(imagePath) || mBlur != blur) {
            mBgImagePath = imagePath;
            mBlur = blur;
            startDraw();
        }
    }

    /**
     * Drops the path and the bitmap reference without recycling the bitmap; afterwards onDraw
     * draws nothing and drawBackground falls back to the background drawable.
     */
    public void clear() {
        mBgImagePath = null;
        mBluredBitmap = null;
    }

    /**
     * May run before the view is attached. The old bitmap is dropped
     * at once, so onDraw shows nothing until the new decode lands.
     */
    private void startDraw() {
        mBluredBitmap = null;
        // Removes a completion callback still pending from an earlier task, so it cannot report on
        // this new request.
        removeCallbacks(mDrawOverRunnable);
        if (mListener != null) {
            mListener.onImageDrawStart();
        }
        try {
            // The RegionCutTask constructor opens the region decoder on this calling thread, so an
            // unreadable or unsupported file throws IOException here and not on the worker.
            mPool.execute(new RegionCutTask(mBgImagePath));
        } catch (IOException e) {
            try {
                // Fallback: decode the whole file, rewrite it in place as a quality-80 JPEG, and
                // retry the region decoder on the rewritten file.
                Bitmap source = readBitMap(mBgImagePath);
                FileOutputStream out = new FileOutputStream(new File(mBgImagePath));
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
                mPool.execute(new RegionCutTask(mBgImagePath));
            } catch (Exception e1) {
                // Any exception in the fallback, including one caused by readBitMap returning
                // null, reports failure at once on the calling thread.
                if (mListener != null) {
                    mListener.onImageBackgroundChangeFailed();
                }
            }

        }
    }

    /**
     * Decodes the whole file as RGB_565, which uses 2 bytes per pixel and has no alpha. Returns
     * null when the file is missing, when decoding throws, or when memory runs out.
     */
    public static Bitmap readBitMap(String imgPath) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(imgPath));

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(fis, null, opt);
        } catch (OutOfMemoryError e) {


        } catch (Exception e) {

        } finally {
            // The stream is closed on every path; a failure while closing is ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    public void setOnImageBackgroundChangeListener(OnImageBackgroundChangeListener listener) {
        mListener = listener;
    }


    /**
     * 画背景
     *
     * @param canvas
     */
    public void drawBackground(Canvas canvas) {
        // Stretches the decoded bitmap over the whole target canvas, whatever its size, as when
        // LargeWatermarkLayout renders an export bitmap larger than this view.
        if (!TextUtils.isEmpty(mBgImagePath) && mBluredBitmap != null) {
            canvas.drawBitmap(mBluredBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } else {
            // With no bitmap, the background drawable is drawn at the canvas size and its old
            // bounds are restored afterwards, so the view's own drawing is unaffected.
            Drawable drawable = getBackground();
            if (drawable != null) {
                Rect oldBounds = new Rect();
                drawable.copyBounds(oldBounds);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                drawable.setBounds(oldBounds);
                // setBackgroundDrawable is overridden to call clear(), so setting the drawable
                // again here also nulls the path and the bitmap.
                setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the pool after a detach so that a view attached again can still decode.
        if (mPool == null) {
            mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shutdown lets a task that is running or queued finish but refuses new ones; the null
        // field also makes mDrawOverRunnable skip its callbacks.
        if (mPool != null) {
            mPool.shutdown();
            mPool = null;
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed positive sizes in the layout params win over the measure specs; for example, a
        // 600-wide param under a 400 AT_MOST spec still measures 600. In either branch mWidth and
        // mHeight record the size the decoder aims for.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            mWidth = params.width;
            mHeight = params.height;
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();
        }
    }

    public String getImagePath() {
        return mBgImagePath;
    }

    public int getBlur() {
        return mBlur;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Any explicit background colour or drawable discards the image path and bitmap through
        // clear().
        clear();
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        clear();
        super.setBackgroundDrawable(background);
    }

    /**
     * 计算解码时使用的inSampleSize。<br/>
     * 初始值不大于8时向上取到2的次方，否则向上取到8的倍数。
     *
     * @param options     已包含原图尺寸的options
     * @param minBoundary 新位图的最小边长，为 -1 时不考虑
     * @param maxBoundary 新位图的最大像素数，为 -1 时不考虑
     * @return 新位图的inSampleSize属性
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minBoundary, int maxBoundary) {
        // Example: an initial size of 3 doubles from 1 to 2 to 4, while an initial size of 10
        // becomes (10 + 7) / 8 * 8 = 16.
        int initialSize = computeInitialSampleSize(options, minBoundary,
                maxBoundary);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }


    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minBoundary, int maxBoundary) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that keeps w*h divided by the factor squared within
        // maxBoundary pixels; upperBound is the largest factor that keeps both sides at least
        // minBoundary.
        int lowerBound = (maxBoundary == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxBoundary));
        int upperBound = (minBoundary == -1) ? 128 : (int) Math.min(
                Math.floor(w / minBoundary), Math.floor(h / minBoundary));

        // Example: a 4000x4000 image with minBoundary 1080 and maxBoundary 1080*1080 gives
        // lowerBound ceil(sqrt(13.72)) = 4 and upperBound floor(3.70) = 3, so 4 is returned.
        if (upperBound < lowerBound) {
            //范围之外使用lowerBound
            return lowerBound;
        }

        // When both limits are given and compatible, upperBound is returned, which keeps the
        // minimum side length as large as allowed.
        if ((maxBoundary == -1) && (minBoundary == -1)) {
            return 1;
        } else if (minBoundary == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }


    /**
     * Reads only the whole file's bounds (not a tile's) through mBgImagePath, and leaves the
     * options ready for a real decode.
     */
    private int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 首先不加载图片,仅获取图片尺寸
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会取到options中
        BitmapFactory.decodeFile(mBgImagePath, options);

        // The image is treated as a square whose side is its shorter dimension.
        options.outWidth = Math.min(options.outWidth, options.outHeight);
        options.outHeight = options.outWidth;

        reqWidth = Math.min(EXPECT_WIDTH, reqWidth);
        // reqWidth is already at most 1080, so reqHeight becomes a pixel count of reqWidth *
        // min(1080, reqHeight), passed as maxBoundary. Example: a 720x1280 view gives minBoundary
        // 720 and maxBoundary 777600; for a 4000x3000 image the side is 3000, lowerBound
        // ceil(3.40) = 4 and upperBound floor(4.17) = 4, so the sample size is 4.
        reqHeight = Math.min(EXPECT_HEIGHT, reqWidth) * Math.min(EXPECT_HEIGHT, reqHeight);

        int scaleSize = computeSampleSize(options, reqWidth, reqHeight);

        // 设置显示图片
        options.inJustDecodeBounds = false;

        return scaleSize;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mDstRect == null) {
            mDstRect = new Rect();
        }
        // Uses the size from onMeasure and stretches the bitmap into it; a bitmap that was
        // recycled elsewhere is skipped.
        mDstRect.set(0, 0, mWidth, mHeight);
        if (mBluredBitmap != null && !mBluredBitmap.isRecycled()) {

            canvas.drawBitmap(mBluredBitmap, null, mDstRect, null);
        }
    }

    /**
     * Posted by every RegionCutTask. It reports only when nothing is queued behind the current
     * task, so a burst of redraws yields one callback, and it stays silent with no listener or
     * after a detach.
     */
    private Runnable mDrawOverRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null && mPool != null && mPool.getQueue().size() == 0) {
                if (mBluredBitmap != null) {
                    mListener.onImageBackgroundChangedSuccess();
                } else {
                    mListener.onImageBackgroundChangeFailed();
                }
            }
        }
    };

    /**
     * Owns one region decoder for a single draw request, decodes the crop tile by tile and
     * recycles the decoder when finished.
     */
    class RegionCutTask implements Runnable {
        private BitmapRegionDecoder decoder;

        public RegionCutTask(String imagePath) throws IOException {
            // Opens the decoder on the thread that builds the task; unsupported formats throw
            // IOException here.
            this.decoder = BitmapRegionDecoder.newInstance(imagePath, false);
        }

        /**
         * Recycles the native decoder and nulls it, so any later call does nothing.
         */
        private void release() {
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
                decoder = null;
            }
        }

        @Override
        public void run() {
            try {
                if (decoder != null && !decoder.isRecycled()) {

                    Matrix matrix = null;

                    // Snapshot of the measured size for this pass; a later remeasure does not
                    // affect a task that is already running.
                    int canvasWidth = mWidth;
                    int canvasHeight = mHeight;
                    int angle = RCImageUtils.getImageAngle(mBgImagePath);
                    Log.e("CUTIMAGE", angle + "");
                    //需要旋转
                    if (angle != 0) {
                        // Any nonzero angle builds a rotation matrix, and every decoded tile is
                        // rotated by it.
                        matrix = new Matrix();
                        matrix.postRotate(angle);
                    }


                    // At 90 or 270 degrees the stored image lies sideways compared with how it is
                    // shown, so the view's width and height are swapped when the crop is matched.
                    boolean isCutByRow = angle == 90 || angle == 270;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // 此时仅会将图片信息会取到options中
                    BitmapFactory.decodeFile(mBgImagePath, options);
                    // These are the stored, unrotated dimensions of the whole file.
                    int imageWidth = options.outWidth;
                    int imageHeight = options.outHeight;
                    Log.e("CUTIMAGE", imageWidth + "..." + imageHeight);
                    Log.e("CUTIMAGE", canvasWidth + "..." + canvasHeight);


                    //图像按照宽高比等比例放入canvas的大小
                    float firstRatio;
                    int firstBitmapWidth;
                    int firstBitmapHeight;

                    //每行或者每列需要绘制的大小
                    int perDrawWidthOnView;
                    int perDrawHeightOnView;

                    if (isCutByRow) {
                        //根据行来切分

                        firstRatio = Math.min(imageWidth / (float) canvasHeight, imageHeight / (float) canvasWidth);
                        firstBitmapWidth = Math.round(canvasHeight * firstRatio);
                        firstBitmapHeight = Math.round(canvasWidth * firstRatio);

                        perDrawWidthOnView = canvasWidth / mRegionHeightPiece;
                        perDrawHeightOnView = canvasHeight / mRegionWidthPiece;
                    } else {
                        // Example: a 4000x3000 image on a 1080x1920 view gives min(3.704, 1.5625)
                        // = 1.5625, a crop of 1688x3000 that has the view's aspect ratio.
                        firstRatio = Math.min((float) imageWidth / (float) canvasWidth, (float) imageHeight / (float) canvasHeight);
                        firstBitmapWidth = Math.round(canvasWidth * firstRatio);
                        firstBitmapHeight = Math.round(canvasHeight * firstRatio);

                        perDrawWidthOnView = canvasWidth / mRegionWidthPiece;
                        perDrawHeightOnView = canvasHeight / mRegionHeightPiece;
                    }


                    // Centres the crop; for the 1688x3000 crop, topLeftX = (4000 - 1688) / 2 =
                    // 1156 and topLeftY = 0.
                    int topLeftX = (imageWidth - firstBitmapWidth) / 2;
                    int topLeftY = (imageHeight - firstBitmapHeight) / 2;//margin top


                    // Integer division drops any remainder pixels when the crop is split into
                    // pieces.
                    int perRegionWidthOnRawImage = firstBitmapWidth / mRegionWidthPiece;
                    int perRegionHeightOnRawImage = firstBitmapHeight / mRegionHeightPiece;

                    if (!isCutByRow) {
                        cutByColumns(perRegionWidthOnRawImage, perRegionHeightOnRawImage,//图像
                                perDrawWidthOnView, perDrawHeightOnView,//canvas
                                topLeftX, topLeftY, matrix, canvasWidth, canvasHeight);

                    } else {
                        cutByRows(perRegionWidthOnRawImage, perRegionHeightOnRawImage,//图像
                                perDrawWidthOnView, perDrawHeightOnView,//canvas
                                topLeftX, topLeftY, matrix, canvasWidth, canvasHeight);
                    }
                    // postInvalidate is used because this code runs off the UI thread.
                    postInvalidate();
                }
            } catch (Exception e) {
                // An exception thrown before a tile is stored leaves mBluredBitmap null, which
                // mDrawOverRunnable then reports as a failure.
                e.printStackTrace();
            } finally {
                release();
            }
            // Posted after release whether decoding succeeded or not.
            post(mDrawOverRunnable);
        }

        private boolean isActive() {
            // Returns true in every case, so the tile loops never stop early.
            return true;
        }

        /**
         * The third and fourth arguments arrive as the per-tile view width and height under
         * swapped names, so perDrawHeightOnView here holds the width. Rows of the sideways image
         * are laid right to left across the view.
         */
        private void cutByRows(int perRegionWidthOnRawImage, int perRegionHeightOnRawImage, int perDrawHeightOnView, int perDrawWidthOnView, int topLeftX, int topLeftY, Matrix matrix, int canvasWidth, int canvasHeight) {
            //先根据切块个数设置每一个矩形
            Rect cutRegion = new Rect();
            //切割的图像画在canvas上的位置
            Rect drawRegionInCanvas = new Rect();
            //根据宽度假设，高度随着宽高比改变 (yRegionCount行)
            for (int i = 0; i < mRegionHeightPiece && isActive(); i++) {
                cutRegion.top = topLeftY + perRegionHeightOnRawImage * i;
                cutRegion.bottom = cutRegion.top + perRegionHeightOnRawImage;

                // Row 0 lands at the right edge and the last row at the left, matching the
                // rotation of each tile.
                drawRegionInCanvas.left = perDrawHeightOnView * (mRegionHeightPiece - 1 - i);
                drawRegionInCanvas.right = drawRegionInCanvas.left + perDrawHeightOnView;
                // The first row stretches to the right edge and the last row starts at zero,
                // absorbing remainders from the integer division; with one piece the rectangle
                // covers the whole width.
                if (i == 0) {
                    drawRegionInCanvas.right = canvasWidth;
                } else if (i == mRegionHeightPiece - 1) {
                    drawRegionInCanvas.left = 0;
                }
                //每行需要进行XCOUNT次切割
                for (int j = 0; j < mRegionWidthPiece && isActive(); j++) {
                    cutRegion.left = topLeftX + perRegionWidthOnRawImage * j;
                    cutRegion.right = cutRegion.left + perRegionWidthOnRawImage;
                    //计算绘制的Left 偏移,批量绘制多行/列
                    drawRegionInCanvas.top = perDrawWidthOnView * j;
                    // The bottom is set to canvasHeight for every tile in this layout.
                    drawRegionInCanvas.bottom = canvasHeight;

                    decodeRegion(canvasWidth, canvasHeight, cutRegion, drawRegionInCanvas, matrix);
                }
            }
        }

        private void cutByColumns(int perRegionWidthOnRawImage, int perRegionHeightOnRawImage, int perDrawWidthOnView, int perDrawHeightOnView, int topLeftX, int topLeftY, Matrix matrix, int canvasWidth, int canvasHeight) {
            //先根据切块个数设置每一个矩形
            Rect cutRegion = new Rect();
            //切割的图像画在canvas上的位置
            Rect drawRegionInCanvas = new Rect();
            //根据宽度假设，高度随着宽高比改变 (yRegionCount行)
            for (int i = 0; i < mRegionHeightPiece && isActive(); i++) {
                cutRegion.top = topLeftY + perRegionHeightOnRawImage * i;
                cutRegion.bottom = cutRegion.top + perRegionHeightOnRawImage;

                // Rows stack from top to bottom, and the last row stretches to canvasHeight to
                // absorb remainders.
                drawRegionInCanvas.top = perDrawHeightOnView * i;
                drawRegionInCanvas.bottom = drawRegionInCanvas.top + perDrawHeightOnView;
                if (i == mRegionHeightPiece - 1) {
                    drawRegionInCanvas.bottom = canvasHeight;
                }

                //每行需要进行WIDTH_REGION_COUNT次切割
                for (int j = 0; j < mRegionWidthPiece && isActive(); j++) {
                    cutRegion.left = topLeftX + perRegionWidthOnRawImage * j;
                    cutRegion.right = cutRegion.left + perRegionWidthOnRawImage;
                    //计算绘制的Left 偏移,批量绘制多行/列
                    drawRegionInCanvas.left = perDrawWidthOnView * j;
                    // The right edge is set to canvasWidth for every tile, so with a single column
                    // the rectangle spans the full width.
                    drawRegionInCanvas.right = canvasWidth;

                    decodeRegion(canvasWidth, canvasHeight, cutRegion, drawRegionInCanvas, matrix);
                }
            }
        }

        /**
         * Decodes one tile, rotates it if needed and stores it in mBluredBitmap, so each call
         * replaces the bitmap left by the one before.
         */
        private void decodeRegion(int canvasWidth, int canvasHeight, Rect cutRegion, Rect drawRegionInCanvas, Matrix matrix) {
            if (decoder == null || decoder.isRecycled()) {
                return;
            }
            Log.e("CUTIMAGE", "cut part is " + cutRegion.toString());
            Log.e("CUTIMAGE", "draw at is " + drawRegionInCanvas.toString());

            //过滤下奇数情况
            if (cutRegion.width() % 2 != 0) {
                cutRegion.right -= 1;
            }
            if (cutRegion.height() % 2 != 0) {
                cutRegion.bottom -= 1;
            }

            // 根据以上得到了每小块的大小后，就可以通过decodeRegion得到每小块的图片了
            // 获得小块的图片需要加载的属性
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size is derived from the whole image's shorter side and the view size,
            // not from this tile; a 1688x3000 tile at size 4 decodes to about 422x750.
            options.inSampleSize = caculateInSampleSize(options, canvasWidth, canvasHeight);
            Log.e("View", "in sample size is " + options.inSampleSize);
            // 获得到了小图了，它由解码器获得,这个小图是按照inSampleSize实实在在占内存。
            Bitmap originalBitmap = decoder.decodeRegion(cutRegion, options);

            Bitmap transBitmap;
            if (matrix != null) {
                // With filter off the rotation uses nearest-pixel sampling; at 90 or 270 degrees
                // the sides swap, so 422x750 becomes 750x422.
                transBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                        originalBitmap.getHeight(), matrix, false);
            } else {
                transBitmap = originalBitmap;
            }

            // Written on the worker thread; onDraw picks it up after the postInvalidate in run.
            mBluredBitmap = transBitmap;
        }
    }

}
