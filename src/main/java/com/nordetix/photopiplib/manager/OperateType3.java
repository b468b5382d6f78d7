/*
 * Draws the configured cover image over the canvas. The bitmap named by the config's cover name is
 * loaded once, in the constructor through initData. Each draw scales it from the top-left corner
 * by the larger canvas-to-bitmap ratio, so it fills both dimensions, and the scale is logged on
 * every frame. clearData recycles the bitmap, after which draw returns without painting.
 */
package com.nordetix.photopiplib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.nordetix.photopiplib.bean.ConfigData;
import com.nordetix.photopiplib.utils.ConfigUtil;
import com.nordetix.layoutlib.utils.LogUtil;

public class OperateType3 extends OperateBase {
	private Matrix matrix;
	private Bitmap drawCoverBimap = null;
	private Paint paint;

	public OperateType3(Context context, String dirName, ConfigData configData,boolean isDownload) {
		super(context, dirName, configData,isDownload);
		initData();
	}

	@Override
	public void initData() {
		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		drawCoverBimap = loadCoverBitmap(configData.getCoverName(),isDownload);
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawCoverBimap == null) {
			return;
		}
		int cWidth = canvas.getWidth();
		int cHeight = canvas.getHeight();

		int width = drawCoverBimap.getWidth();
		int height = drawCoverBimap.getHeight();

		matrix.reset();

		// For example, a 1080x1080 cover on a 1080x1920 canvas gives ratios 1 and about 1.78, so
		// it draws 1920x1920 and the extra 840 pixels fall past the right edge.
		float scaleX = (float) cWidth / width;
		float scaleY = (float) cHeight / height;
		float scale = scaleX > scaleY ? scaleX : scaleY;
		LogUtil.e("scale====" + scale);

		matrix.postScale(scale, scale);
		canvas.drawBitmap(drawCoverBimap, matrix, paint);
	}

	@Override
	public String getType() {
		return Types.OPERATETYPE3;
	}

	/**
	 * A file that does not load leaves the cover null, so draw paints nothing.
	 */
	private Bitmap loadCoverBitmap(String drawBitmap,boolean isDownLoad) {
		Bitmap bitmap = ConfigUtil.loadBitmap(context, dirName, drawBitmap,isDownLoad);
		return bitmap;
	}

	@Override
	public void clearData() {
		if (drawCoverBimap != null) {
			drawCoverBimap.recycle();
			drawCoverBimap = null;
		}
	}
	
	
}
