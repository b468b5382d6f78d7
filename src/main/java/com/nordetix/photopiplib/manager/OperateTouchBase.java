/*
 * Base class for operations that react to touch, adding onTouchEvent to OperateBase; in this
 * package only the block-mask operation extends it.
 */
package com.nordetix.photopiplib.manager;

import android.content.Context;
import android.view.MotionEvent;

import com.nordetix.photopiplib.bean.ConfigData;

public abstract class OperateTouchBase extends OperateBase {

	public OperateTouchBase(Context context, String dirName, ConfigData configData,boolean isDownload) {
		super(context, dirName, configData,isDownload);
	}

	public abstract void onTouchEvent(MotionEvent event);
	

}
