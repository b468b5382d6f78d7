/*
 * Wraps a native image-filter library through static start, apply and end calls that hand an
 * Android Bitmap to native code. Start and apply rethrow any caught exception wrapped in a new
 * Exception.
 */
package com.nordetix.photo.process;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class ImageProcessExtend
{
	public static void startImgFilter(Bitmap b, int blender, int extend)throws Exception{
		try {
			nStartImgFilter(b,blender, extend);
		} catch (Exception localException) {
			throw new Exception("sam said opencv had error" + localException); 
		}
	}
	
	public static void applyImgFilter(Bitmap bitmap, int overlay,AssetManager asset)throws Exception{
		// A null bitmap makes this a no-op, while startImgFilter passes null through.
		if(bitmap!=null){
			try {
				nImgFilter(bitmap, overlay, asset);
			} catch (Exception localException) {
				throw new Exception("sam said opencv had error" + localException); 
			}
		}
	}
	
	public static void endImgFilter(){
		nEndImgFilter();
	}
	
	private static native void nEndImgFilter();
	
	private static native void nImgFilter(Bitmap paramBitmap, int overlay, AssetManager paramAssetManager);

	private static native void nStartImgFilter(Bitmap paramBitmap, int paramInt, int extend);

	
	/**
	 * Runs once on first use of the class; a missing library fails initialization with
	 * UnsatisfiedLinkError.
	 */
	static
	{
	System.loadLibrary("CvImageProcessExtend");
	}
	
	
}
