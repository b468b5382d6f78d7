/*
 * Draws the configured background image so that it covers the whole canvas. The bitmap named by
 * the config's background name is loaded once, in the constructor through initData. Each draw
 * scales it by the larger of the canvas-to-bitmap ratios, anchored at the top-left corner, and
 * clearData recycles it.
 */
package com.nordetix.photopiplib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.nordetix.photopiplib.bean.ConfigData;
import com.nordetix.photopiplib.utils.ConfigUtil;

public class OperateType1 extends OperateBase {
	private Matrix matrix;
	private Bitmap drawBimap;
	private Paint paint;
	//TEST
	private int test = 1;
	
	public OperateType1(Context context, String dirName, ConfigData configData,boolean isDownload) {
		super(context, dirName, configData,isDownload);
		initData();
	}

	@Override
	public void initData() {
		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		drawBimap = loadBitmap(configData.getBgName(),isDownload);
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

		// The larger ratio makes the image cover both dimensions. For example, a 720x1080 bitmap
		// on a 1080x1920 canvas gives 1.5 and about 1.78, so it draws 1280x1920 and 200 pixels run
		// past the right edge. With no translation, the overflow always falls on the right or
		// bottom.
		float scaleX = (float) cWidth / width;
		float scaleY = (float) cHeight / height;
		float scale = scaleX > scaleY ? scaleX : scaleY;
		
		matrix.postScale(scale, scale);

		canvas.drawBitmap(drawBimap, matrix, paint);
		
	}

	@Override
	public String getType() {
		return Types.OPERATETYPE1;
	}

	/**
	 * A file that does not load leaves drawBimap null, and draw then returns without painting.
	 */
	public Bitmap loadBitmap(String drawBitmap,boolean isDownLoad) {
		Bitmap bitmap = ConfigUtil.loadBitmap(context, dirName, drawBitmap,isDownLoad);
		return bitmap;
	}

	@Override
	public void clearData() {
		if(drawBimap != null){
			drawBimap.recycle();
			drawBimap = null;
		}
	}

}
