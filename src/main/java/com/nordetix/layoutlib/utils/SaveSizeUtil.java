/*
 * Derives low, medium and high output sizes into ConstantLayoutLib statics, either from a given
 * size or from the heap limit. The current choice is kept under the shared preference key
 * "savesize" and mirrored in ConstantLayoutLib.SPAWIDTH. An initSaveSize overload sets SPAWIDTH
 * from the stored value. The set*Size methods first run the heap-based overload when their size is
 * still zero or below, then store that size.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;

import com.nordetix.layoutlib.ConstantLayoutLib;

public class SaveSizeUtil {
	
	public static void initSaveSize(Context mContext,int size){
		int staticsize;
		// Sizes above 1440 are capped. For 1080 the sizes become 864, 1080 and 1512, since this
		// overload's high factor is 1.4.
		if(size >1440){
			staticsize = 1440;
		}else{
			staticsize = size;
		}
		ConstantLayoutLib.LOWSIZE=(int)(staticsize*0.8f);
		ConstantLayoutLib.MEDIUMSIZE=staticsize;
		ConstantLayoutLib.HIGHSIZE=(int)(staticsize*1.4f);
		int savesize = SharePrefUtil.getInt(mContext, "savesize");
		// A stored choice is kept; only a missing or non-positive value is replaced by the medium
		// size.
		if (savesize <= 0) {
			SharePrefUtil.setInt(mContext, "savesize", ConstantLayoutLib.MEDIUMSIZE);
		}
		savesize = SharePrefUtil.getInt(mContext, "savesize");
		ConstantLayoutLib.SPAWIDTH=savesize;
	}
	
	public static void initSaveSize(Context mContext){
		// The heap limit in MiB picks the base size. For example, 192 MiB falls in the over-128
		// band, giving 1280 and so sizes 1024, 1280 and 1536 (high factor 1.2 here).
		int size = (int) (Runtime.getRuntime().maxMemory()/(1024*1024));
		int staticsize;
		if(size>256){
			staticsize = 1440;
		}else if(size>128){
			staticsize = 1280;
		}else if(size >64){
			staticsize = 1080;
		}else if(size >=48){
			staticsize = 800;
		}else if(size >32){
			staticsize = 640;
		}else{
			staticsize = 480;
		}
		ConstantLayoutLib.LOWSIZE=(int)(staticsize*0.8f);
		ConstantLayoutLib.MEDIUMSIZE=staticsize;
		ConstantLayoutLib.HIGHSIZE=(int)(staticsize*1.2f);
		int savesize = SharePrefUtil.getInt(mContext, "savesize");
		if (savesize <= 0) {
			SharePrefUtil.setInt(mContext, "savesize", ConstantLayoutLib.MEDIUMSIZE);
		}
		savesize = SharePrefUtil.getInt(mContext, "savesize");
		ConstantLayoutLib.SPAWIDTH=savesize;
	}

	public static void setLowSize(Context context){
		// A non-positive size means no initSaveSize has filled the statics yet, so heap-based
		// defaults are computed first.
		if (ConstantLayoutLib.LOWSIZE <= 0) {
			SaveSizeUtil.initSaveSize(context);
		}
		SharePrefUtil.setInt(context, "savesize", ConstantLayoutLib.LOWSIZE);
		ConstantLayoutLib.SPAWIDTH=ConstantLayoutLib.LOWSIZE;
	}
	
	public static void setMediumSize(Context context){
		if (ConstantLayoutLib.MEDIUMSIZE <= 0) {
			SaveSizeUtil.initSaveSize(context);
		}
		SharePrefUtil.setInt(context, "savesize", ConstantLayoutLib.MEDIUMSIZE);
		ConstantLayoutLib.SPAWIDTH=ConstantLayoutLib.MEDIUMSIZE;
	}
	
	public static void setHighSize(Context context){
		if (ConstantLayoutLib.HIGHSIZE <= 0) {
			SaveSizeUtil.initSaveSize(context);
		}
		SharePrefUtil.setInt(context, "savesize", ConstantLayoutLib.HIGHSIZE);
		ConstantLayoutLib.SPAWIDTH=ConstantLayoutLib.HIGHSIZE;
	}
}
