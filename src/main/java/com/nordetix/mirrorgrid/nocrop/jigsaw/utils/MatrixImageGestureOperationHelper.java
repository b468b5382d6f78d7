/*
 * Tracks an image's transform matrix while gestures translate, scale and rotate it inside a block.
 * It copies the given matrix and keeps the bitmap centre mapped through that copy, so scaling and
 * rotation pivot around the image's current middle. The four-argument constructor also records the
 * bitmap bounds and the block centre. It keeps dst, the bitmap bounds mapped through the matrix,
 * up to date after translate, scale, setMatrix and scaleInCenterBlock; rotate does not refresh
 * dst. After every change, the centre is remapped from the unchanged source point, so it follows
 * the latest matrix.
 */
package com.nordetix.mirrorgrid.nocrop.jigsaw.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class MatrixImageGestureOperationHelper {
	private Matrix mMatrixOp;
	private Matrix mMatrixSrc;
	private float[] mBitmapCenterPointSrc;
	private float[] mBitmapCenterPointDst;
	private float[] mRectCenterPointSrc;
	private float[] mRectCenterPointDst;
	
	private RectF src;
	public  RectF dst;
	public MatrixImageGestureOperationHelper(Matrix matrixSrc, int bitmapWidth, int bitmapHeight) {
		mMatrixSrc = matrixSrc;
		// A copy, so gestures never modify the caller's matrix.
		mMatrixOp = new Matrix(mMatrixSrc);
		mBitmapCenterPointSrc = new float[]{bitmapWidth/2.0f, bitmapHeight/2.0f};
		mBitmapCenterPointDst = mBitmapCenterPointSrc.clone();
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}
	
	public MatrixImageGestureOperationHelper(Matrix matrixSrc, int bitmapWidth, int bitmapHeight,Rect rect) {
		mMatrixSrc = matrixSrc;
		mMatrixOp = new Matrix(mMatrixSrc);
		mBitmapCenterPointSrc = new float[]{bitmapWidth/2.0f, bitmapHeight/2.0f};
		mBitmapCenterPointDst = mBitmapCenterPointSrc.clone();
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		// The block centre is in block-local coordinates, half the rect's width and height, and
		// ignores the rect's left and top.
		mRectCenterPointSrc = new float[]{rect.width()/2.0f, rect.height()/2.0f};
		mRectCenterPointDst = mRectCenterPointSrc.clone();

		src = new RectF( 0, 0, bitmapWidth, bitmapHeight );
		dst = new RectF(src);
		mMatrixOp.mapRect(dst, src);
		System.out.println("image dst.left"+dst.left);
	}
	
	public void translate( float dx, float dy ){
		mMatrixOp.postTranslate(dx, dy);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);

		mMatrixOp.mapRect(dst, src);	
	}
	
	public void scale(float scaleW, float scaleH){
		// Pivots on the image's current centre so the image grows or shrinks in place.
		mMatrixOp.postScale(scaleW, scaleH, mBitmapCenterPointDst[0], mBitmapCenterPointDst[1]);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		
		mMatrixOp.mapRect(dst, src);
	}
	
	public void setMatrix(Matrix m){
		mMatrixOp.set(m);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		
		mMatrixOp.mapRect(dst, src);
	}
	
	public void scaleInCenterBlock(float scaleW, float scaleH){
		// The pivot is always the fixed block centre, not carried through the image matrix.
		mMatrixOp.postScale(scaleW, scaleH, mRectCenterPointSrc[0], mRectCenterPointSrc[1]);
		mMatrixOp.mapPoints(mRectCenterPointDst, mRectCenterPointSrc);
		
		mMatrixOp.mapRect(dst, src);	
	}
	
	public void rotate(float degrees){
		mMatrixOp.postRotate(degrees, mBitmapCenterPointDst[0], mBitmapCenterPointDst[1]);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}
	
	/**
	 * Returns the internal matrix itself, so a caller that changes it changes this helper's
	 * transform without the centre or dst being remapped.
	 */
	public Matrix getMatrix(){
		return mMatrixOp;
	}
	/**
	 * The current matrix is kept; only the centre and source bounds are recomputed for the new
	 * bitmap size.
	 */
	public void changeImageOnly(int newBitmapWidth, int newBitmapHeight){
		src = new RectF( 0, 0, newBitmapWidth, newBitmapHeight );
		mBitmapCenterPointSrc = new float[]{newBitmapWidth/2.0f, newBitmapHeight/2.0f};
		mBitmapCenterPointDst = mBitmapCenterPointSrc.clone();
		// dst is not remapped here; it is updated on the next translate, scale, setMatrix or
		// scaleInCenterBlock.
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}
}
