/*
 * Builds Android Matrix objects that fit a bitmap inside a view, keeping its aspect ratio and
 * centering it. Variants of the same fit can flip the bitmap horizontally or vertically. The flip
 * state lives in the builder, so each mirror call toggles one axis and keeps the other. When the
 * set rotation is 90 or 270, the two mirror getters swap the axis they flip.
 */
package com.nordetix.rcfont.widget.watermark;

import android.graphics.Camera;
import android.graphics.Matrix;

public class MatrixBuilder {
	private int imageViewWidth;
	private int imageViewHeight;
	private int bitmapWidth;
	private int bitmapHeight;
	private final int MUTI45_SWAP_ANGEL_1 = 1;
	private final int MUTI45_SWAP_ANGEL_2 = 2;
	private final int MUTI45_SWAP_ANGEL_3 = 5;
	private final int MUTI45_SWAP_ANGEL_4 = 6;
	/**
	 * These flags persist between calls, so repeated calls alternate between flipped and
	 * unflipped.
	 */
	private boolean isMirrorHored = false;
	private boolean isMirrorVered = false;
	private float imageScale = 1;
	private float rotation = 0; 
	
	public MatrixBuilder(int imageViewWidth,int imageViewHeight,int bitmapWidth,int bitmapHeight){
		this.imageViewHeight = imageViewHeight;
		this.imageViewWidth = imageViewWidth;
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
		initImageScale();
	}
	
	private void initImageScale(){
		float scaleX = imageViewWidth/(float)bitmapWidth;
		float scaleY = imageViewHeight/(float)bitmapHeight;
		// The smaller ratio keeps the whole bitmap visible; for a 1000x800 view and a 2000x1000
		// bitmap, 0.5 is chosen over 0.8.
		this.imageScale = scaleX < scaleY ? scaleX : scaleY;
	}
	
	public Matrix getFitCenterMatrix(){
		
        Matrix matrix = new Matrix();
		matrix.postScale(imageScale, imageScale);
		// Centers the scaled bitmap; in that example the 1000x500 image is shifted by (0, 150).
		matrix.postTranslate((imageViewWidth-bitmapWidth*imageScale)/2,(imageViewHeight-bitmapHeight*imageScale)/2);
        
		return matrix;
	}
	
	public Matrix getMirrorHorMatrix(){
		// At 90 or 270 degrees the visible horizontal axis is the bitmap's vertical axis, so the
		// other flip is built.
		return isNeedChangeMirrorMode() ? buildMirrorVerMatrix() : buildMirrorHorMatrix();
	}
	
	public Matrix getMirrorVerMatrix(){
		return isNeedChangeMirrorMode() ? buildMirrorHorMatrix() : buildMirrorVerMatrix();
	}
	
	private Matrix buildMirrorHorMatrix(){
		float degrX = 0,degrY = 0;
	    float desX = 0, desY = 0;
		
	    Camera camera = new Camera();
		// Each active flip is a 180 degree turn about one axis plus a shift of the bitmap's size
		// on that axis.
		if(isMirrorVered ){
			degrX = 180;
			desY = -bitmapHeight;
		}
		
		// The horizontal flag toggles before it is read, so this call applies the new horizontal
		// state and leaves the vertical state unchanged.
		isMirrorHored = !isMirrorHored;
		
		if(isMirrorHored){
			degrY = 180;
			desX = bitmapWidth;
		}
	    
		camera.translate(desX, desY, 0);
        camera.rotate(degrX, degrY, 0);

        Matrix matrix = new Matrix();
      
        camera.getMatrix(matrix);
		// After the flip, the same scale and centering as getFitCenterMatrix are applied.
		matrix.postScale(imageScale, imageScale);
		matrix.postTranslate((imageViewWidth-bitmapWidth*imageScale)/2,(imageViewHeight-bitmapHeight*imageScale)/2);
        
		return matrix;
	}
	
	private Matrix buildMirrorVerMatrix(){
		float degrX = 0,degrY = 0;
	    float desX = 0, desY = 0;
		
	    Camera camera = new Camera();
		isMirrorVered = !isMirrorVered;
		
		if(isMirrorVered ){
			degrX = 180;
			desY = -bitmapHeight;
		}
		if(isMirrorHored){
			degrY = 180;
			desX = bitmapWidth;
		}
	    
		camera.translate(desX, desY, 0);
        camera.rotate(degrX, degrY, 0);

        Matrix matrix = new Matrix();
      
        camera.getMatrix(matrix);
		matrix.postScale(imageScale, imageScale);
		matrix.postTranslate((imageViewWidth-bitmapWidth*imageScale)/2,(imageViewHeight-bitmapHeight*imageScale)/2);
        
		return matrix;
	}
	
	public float getImageScale(){
		return this.imageScale;
	}
	
	public void setRoatation(float rotation){
		this.rotation = rotation;
	}
	
	private boolean isNeedChangeMirrorMode(){
		// Exact comparison, so -90 or 450 do not count.
		return rotation == 90 || rotation == 270;
	}
	
	private boolean isMirrorSwap(float rotationAngel){
		// Dividing by 45 and truncating gives steps 1, 2, 5 and 6 for angles from 45 up to 135 and
		// from 225 up to 315; for example, 100 gives step 2.
		int clockClip = (int)rotationAngel/45;
		return clockClip == MUTI45_SWAP_ANGEL_1 
				|| clockClip == MUTI45_SWAP_ANGEL_2
				|| clockClip == MUTI45_SWAP_ANGEL_3
				|| clockClip == MUTI45_SWAP_ANGEL_4;
	}
	
	
}
