/*
 * Paints a blurred copy of the first user photo as a full-canvas background. setBlurBitmap loads
 * the photo scaled to SPAWIDTH and blurs it with the current radius. setBlurValue redoes the blur
 * from the kept source, and draw centres the result and scales it to cover the canvas. Nothing is
 * drawn until setBlurBitmap has produced a bitmap.
 */
package com.nordetix.photopiplib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.nordetix.photopiplib.Constant;
import com.nordetix.photopiplib.bean.ConfigData;
import com.nordetix.photopiplib.utils.Blur;
import com.nordetix.photopiplib.utils.ConfigUtil;
import com.nordetix.layoutlib.utils.ScaleBitmap;

public class OperateType4 extends OperateBase {
	private Matrix matrix;
	private Bitmap sourceBimap, drawBimap;
	private Paint paint;
	/**
	 * The blur radius, starting at 10, is applied by setBlurBitmap; setBlurValue stores 0 for any
	 * non-positive request.
	 */
	private int blurValue = 10;

	public OperateType4(Context context, String dirName, ConfigData configData,boolean isDownload) {
		super(context, dirName, configData,isDownload);
		initData();
	}

	@Override
	public void initData() {
		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawBimap == null) {
			return;
		}
		int cWidth = canvas.getWidth();
		int cHeight = canvas.getHeight();

		int width = drawBimap.getWidth();
		int height = drawBimap.getHeight();

		matrix.reset();

		// Centres the bitmap, then scales it about its own centre. For example, a 1080x720 bitmap
		// on a 1080x1920 canvas moves down 600 and is scaled by about 2.67, ending up 2880x1920
		// with 900 pixels off each side.
		int tempLeft = (cWidth - width) / 2;
		int tempTop = (cHeight - height) / 2;
		matrix.postTranslate(tempLeft, tempTop);
		float scaleX = (float) cWidth / width;
		float scaleY = (float) cHeight / height;
		float scale = scaleX > scaleY ? scaleX : scaleY;
		matrix.postScale(scale, scale, width / 2 + tempLeft, height / 2 + tempTop);

		canvas.drawBitmap(drawBimap, matrix, paint);
	}

	@Override
	public String getType() {
		return Types.OPERATETYPE4;
	}

	public void setBlurBitmap(String[] drawBitmaps) {
		// Only the first path is read, so the array needs at least one entry; a path that does not
		// load leaves the previous blur in place.
		sourceBimap = ScaleBitmap.getMaxWidthBitmap(drawBitmaps[0], Constant.SPAWIDTH);
		if (sourceBimap != null) {
			// The unblurred source is kept so that setBlurValue can blur again from the original
			// instead of blurring an already blurred image.
			drawBimap = Blur.fastblur(context, sourceBimap, blurValue);
		}
	}

	public void setBlurValue(int blurValue) {
		if (blurValue > 0) {
			this.blurValue = blurValue;
			drawBimap = Blur.fastblur(context, sourceBimap, this.blurValue);
		} else {
			this.blurValue = 0;
			// With no blur, the drawn bitmap is the source object itself rather than a copy.
			drawBimap = sourceBimap;
		}
	}

	@Override
	public void clearData() {
		if (drawBimap != null) {
			drawBimap.recycle();
			drawBimap = null;
		}
		if (sourceBimap != null) {
			sourceBimap.recycle();
			sourceBimap = null;
		}
	}

	public Bitmap loadBitmap(String fileName,boolean isDownLoad) {
		Bitmap bitmap = ConfigUtil.loadBitmap(context, dirName, fileName,isDownLoad);
		return bitmap;
	}
}
