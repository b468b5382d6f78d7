/*
 * Computes where a bitmap should be drawn inside a target block, and builds matrices that scale
 * it, place it and then rotate it about its own centre. The two Rect helpers size the bitmap
 * uniformly, either to fit inside the block (smaller ratio) or to cover it (larger ratio), and
 * centre it relative to the block's top-left corner. The matrix builders scale to that rect, shift
 * it into the block, then map the bitmap centre through the matrix and rotate around the mapped
 * point, so the image turns in place.
 */
package com.nordetix.mirrorgrid.nocrop.jigsaw.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public class ImageDstUtils {


	/*
	 * 根据原始位图和目标块大小得到位图居中放置于目标块中《会缩放图片，所以会导致位图和Rect不成比例而导致填充》。
	 * matrix可以变换块中的位图大小和位置。
	 * rect位目标块，这个目标块就是要摆放图片的位置
	 */

	public static Matrix getBitmapCenterInsideMatrix(Bitmap bitmap, Rect rect, float rotateDegrees) {
		Rect bitmapDstRect = getBitmapRectCenterInside(bitmap.getWidth(), bitmap.getHeight(), rect.width(), rect.height());

		float[] start = new float[]{bitmap.getWidth()/2.0f, bitmap.getHeight()/2.0f};
		float[] end = start.clone();

		Matrix m = new Matrix();
		// The rect already has the fitted size, so its width divided by the bitmap width gives
		// back the uniform scale.
		float scale = (float)bitmapDstRect.width()/(float)bitmap.getWidth();
		m.postScale(scale, scale);
		m.postTranslate(rect.left+bitmapDstRect.left, rect.top+bitmapDstRect.top);
		
		// Mapping the centre after scaling and translation gives its position in the block, so the
		// rotation turns the image about its own middle rather than the origin.
		m.mapPoints(end, start);
		m.postRotate(rotateDegrees, end[0], end[1]);
		return m;
	}

	/*
	 * 根据原始位图和目标块大小得到位图居中放置于目标块中《会缩放图片，但是图片边长比例不会失衡，也不会有填充存在》。
	 * matrix可以变换块中的位图大小和位置。
	 * rect位目标块，这个目标块就是要摆放图片的位置
	 */

	public static Matrix getWrapBitmapMatrix(Bitmap bitmap, Rect rect, float rotateDegrees) {
		Rect bitmapDstRect = getWrapBitmapRect(bitmap.getWidth(), bitmap.getHeight(), rect.width(), rect.height());

		float[] start = new float[]{bitmap.getWidth()/2.0f, bitmap.getHeight()/2.0f};
		float[] end = start.clone();

		Matrix m = new Matrix();	
		float scale =  0;
		float scaleH = (float)bitmapDstRect.height()/(float)bitmap.getHeight();
		float scaleW = (float)bitmapDstRect.width()/(float)bitmap.getWidth();
		// The two ratios can differ slightly because the rect's size was rounded up; the larger
		// one is used so the block stays covered.
		if( scaleH > scaleW ){
			scale = scaleH;
		}else{
			scale = scaleW;
		}
		m.postScale(scale, scale);
		m.postTranslate(rect.left+bitmapDstRect.left, rect.top+bitmapDstRect.top);
		
		m.mapPoints(end, start);
		m.postRotate(rotateDegrees, end[0], end[1]);
		return m;
	}



	public static Rect getWrapBitmapRect( int srcWidth, int srcHeight, int dstWidth, int dstHeight ){

		float scaleW =  (float)dstWidth /(float)srcWidth;
		float scaleH =  (float)dstHeight/(float)srcHeight;
		// Cover case: src 200x100 into dst 100x100 gives scales 0.5 and 1 and picks 1, returning
		// Rect(-50, 0, 150, 100), a centred image that hangs 50 past each side of the block.
		float scale = ( scaleH > scaleW ) ? scaleH : scaleW; 

		float actualWidth  = (float)srcWidth  * scale;
		float actualHeight = (float)srcHeight * scale;

		// left/top 向下取整，right/bottom 的偏移向上取整
		int left = (int)((dstWidth  - actualWidth ) / 2);
		int top  = (int)((dstHeight - actualHeight) / 2);
		int right  = (int)Math.ceil((dstWidth  - actualWidth ) / 2);
		int bottom = (int)Math.ceil((dstHeight - actualHeight) / 2);

		int rightW = (int)Math.ceil( actualWidth );
		int bottomH = (int)Math.ceil( actualHeight );

		Rect bitmapRect = new Rect( left, top, right+rightW, bottom+bottomH );
		return bitmapRect;
	}

	/**
	 * 
	 * @param srcWidth 原始宽度
	 * @param srcHeight 原始高度
	 * @param dstWidth 目标宽度
	 * @param dstHeight 目标大小
	 * @return	用于绘图的图片矩阵位置
	 */
	public static Rect getBitmapRectCenterInside( int srcWidth, int srcHeight, int dstWidth, int dstHeight ){

		float scaleW =  (float)dstWidth /(float)srcWidth;
		float scaleH =  (float)dstHeight/(float)srcHeight;
		// Fit case: src 200x100 into dst 100x100 picks 0.5, giving a 100x50 image and Rect(0, 25,
		// 100, 75).
		float scale = ( scaleH < scaleW ) ? scaleH : scaleW; 

		float actualWidth  = (float)srcWidth  * scale;
		float actualHeight = (float)srcHeight * scale;


		int left = (int)((dstWidth  - actualWidth ) / 2);
		int top  = (int)((dstHeight - actualHeight) / 2);
		// Right and bottom start from the rounded-up offset and add the rounded-up size, so
		// fractional values can make the rect slightly larger than the scaled image.
		int right  = (int)Math.ceil((dstWidth  - actualWidth ) / 2);
		int bottom = (int)Math.ceil((dstHeight - actualHeight) / 2);

		int rightW = (int)Math.ceil( actualWidth );
		int bottomH = (int)Math.ceil( actualHeight );

		Rect bitmapRect = new Rect( left, top, right+rightW, bottom+bottomH );
		return bitmapRect;
	}

	/**
	 * Covers the block: the axis with the larger ratio fills exactly, and the other axis is
	 * centred and overflows equally on both sides. For example, a 200x100 bitmap in a 100x100
	 * block gets scale 1 and dx -50. No rect.left or rect.top is added, so the bitmap is placed
	 * relative to the block's own origin.
	 */
	public static Matrix getBitmapCenterFillMatrix(Bitmap bitmap, Rect rect, float rotateDegrees) {

		float[] start = new float[]{bitmap.getWidth()/2.0f, bitmap.getHeight()/2.0f};
		float[] end = start.clone();

		Matrix m = new Matrix();

		float scale;
		float dx;
		float dy;
		if( (float)rect.width() /(float)bitmap.getWidth() > (float)rect.height()/(float)bitmap.getHeight() ){
			scale = (float)rect.width()/(float)bitmap.getWidth();
			dx = 0;
			dy = (rect.height() - bitmap.getHeight() * scale)/2;
		}else{
			scale = (float)rect.height()/(float)bitmap.getHeight();
			dx = (rect.width() - bitmap.getWidth() * scale)/2;
			dy = 0;
		}
		m.postScale(scale, scale, 0, 0);
		m.postTranslate(dx, dy);
		
		m.mapPoints(end, start);
		m.postRotate(rotateDegrees, end[0], end[1]);
		return m;

	}
}
