/*
 * Turns a stored layout description into drawable layers. getData reads the JSON text for a
 * directory through ConfigUtil and parses it into a ConfigData. getListData then walks that
 * config's type names in order and builds one OperateBase per name, passing the photo paths on to
 * the block-mask type and the blur type. getData has to run first, because getListData needs its
 * result.
 */
package com.nordetix.photopiplib.manager;

import android.content.Context;

import com.nordetix.photopiplib.bean.ConfigData;
import com.nordetix.photopiplib.utils.ConfigUtil;
import com.nordetix.layoutlib.utils.GsonUtil;

import java.util.ArrayList;

public class ConfigManager {

	/**
	 * Any failure in reading or parsing is printed and swallowed, so the caller gets null instead
	 * of an exception.
	 */
	public static ConfigData getData(Context context, String dirName, boolean isDownload) {
		ConfigData configData = null;
		try {
			String dataString = ConfigUtil.getDrawData(context, dirName, isDownload, false);
			configData = (ConfigData) GsonUtil.jsonToBean(dataString, ConfigData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return configData;
	}

	public static ArrayList<OperateBase> getListData(Context context, String dirName, ConfigData configData,
			String[] bitmapList, boolean isDownload)
	{
		ArrayList<OperateBase> operateBases = new ArrayList<>();
		// A null config or a missing types array gives an empty list instead of a failure.
		if (configData == null || configData.getTypes() == null) {
			return operateBases;
		}
		// Sizes are converted before any operation is built, so every constructor below reads the
		// converted values.
		configData.toRealSize();
		String[] typeArray = configData.getTypes();
		for (int i = 0; i < typeArray.length; i++) {
			OperateBase tempOperateBase = getOperateFromType(typeArray[i], context, dirName, configData, bitmapList,
					isDownload);
			// An unrecognised or null type name yields null, and that null is still added, so the
			// list always has the same length and order as the types array.
			operateBases.add(tempOperateBase);
		}

		return operateBases;

	}

	private static OperateBase getOperateFromType(String type, Context context, String dirName, ConfigData configData,
			String[] bitmapList, boolean isDownload)
	{
		OperateBase operateBase = null;
		if (Types.OPERATETYPE1.equals(type)) {
			operateBase = new OperateType1(context, dirName, configData, isDownload);
		} else if (Types.OPERATETYPE2.equals(type)) {
			operateBase = new OperateType2(context, dirName, configData, isDownload);
			OperateType2 t2 = (OperateType2) operateBase;
			// The same photo paths go to the block type, which pairs them with its blocks by
			// index, and to the blur type, which uses only the first path.
			t2.setDrawBitmap(bitmapList);
		} else if (Types.OPERATETYPE3.equals(type)) {
			operateBase = new OperateType3(context, dirName, configData, isDownload);
		} else if (Types.OPERATETYPE4.equals(type)) {
			operateBase = new OperateType4(context, dirName, configData, isDownload);

			((OperateType4) operateBase).setBlurBitmap(bitmapList);
		}

		return operateBase;
	}
}
