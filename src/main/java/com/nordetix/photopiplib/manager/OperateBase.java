package com.nordetix.photopiplib.manager;

import android.content.Context;
import android.graphics.Canvas;

import com.nordetix.photopiplib.bean.ConfigData;

/**
 * One drawing step of a template, built from its draw data; the template folder is dirName.
 */
public abstract class OperateBase {
	protected Context context;
	protected String dirName;
	protected ConfigData configData;
	protected boolean isDownload;

	public OperateBase(Context context, String dirName, ConfigData configData, boolean isDownload) {
		this.context = context;
		this.dirName = dirName;
		this.configData = configData;
		this.isDownload = isDownload;
	}

	public abstract void initData();

	public abstract void draw(Canvas canvas);

	/**
	 * One of the Types names.
	 */
	public abstract String getType();

	public abstract void clearData();
}
