/*
 * Keeps two counters and one allow flag in a SharedPreferences file to decide when rating dialogs
 * may show: one counter tracks start counts and the other tracks share or save actions. Both
 * counters are read through getters that pass values below 2 unchanged and report any larger value
 * as 1. Both dialogs check the same allow flag.
 */
package com.nordetix.commenratedialoglib;

import android.content.Context;

import com.nordetix.rcfont.Util.SharedPreferencesUtil;

public class SendPreferenceLib {

	private static final String PREF_NAME ="picscollage_send_perf";
	private final static String PREF_KEY_START_TIME = "start_time";
	private final static String SHOW_SAVE_DIALOG_TIME ="share_save_start_time";
	private final static String PREF_KEY_SHOW_DIALOG = "key_is_dialog_can_show";
	private final static int SHOW_FOLLOW_DIALOG_TIME = 1;
	private final static int ATTENTION_START_TIME = 1;

	public static void setCommentDialogNeverShow(Context context){
		SharedPreferencesUtil.setLong(context,PREF_NAME,PREF_KEY_START_TIME,-1);
		SharedPreferencesUtil.setBoolean(context,PREF_NAME,PREF_KEY_SHOW_DIALOG,false);
	}

	public static void setCommentDialogLaterShow(Context context){
		SharedPreferencesUtil.setLong(context,PREF_NAME,PREF_KEY_START_TIME,0);
		SharedPreferencesUtil.setBoolean(context,PREF_NAME,PREF_KEY_SHOW_DIALOG,true);
	}

	public static void setShareSaveDialogCommentDialogNeverShow(Context context){
		SharedPreferencesUtil.setLong(context,PREF_NAME,SHOW_SAVE_DIALOG_TIME,-1);
		SharedPreferencesUtil.setBoolean(context,PREF_NAME,PREF_KEY_SHOW_DIALOG,false);
	}

	public static void setShareSaveDialogCommentDialogLaterShow(Context context){
		SharedPreferencesUtil.setLong(context,PREF_NAME,SHOW_SAVE_DIALOG_TIME,0);
	}

	public static void shareSaveAddStartTime(Context context){
		long value = getShareSaveStartTime(context);
		value++;
		SharedPreferencesUtil.setLong(context, PREF_NAME, SHOW_SAVE_DIALOG_TIME, value);
	}

	public static long getShareSaveStartTime(Context context){
		// The default of 2 reads back as 1, so before anything is stored isShowSaveCommentDialog
		// returns true while the flag is set. The later-show setter stores 0, so one
		// shareSaveAddStartTime call is needed before the dialog can show again.
		long value = SharedPreferencesUtil.getLong(context,PREF_NAME,SHOW_SAVE_DIALOG_TIME,2);
		if(value < SHOW_FOLLOW_DIALOG_TIME+ATTENTION_START_TIME){
			return value;
		}
		return 1;
	}


	/**
	 * 是否允许显示评分对话框
	 * @param context
	 * @return
	 */
	private static boolean isShowDialog(Context context){
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, true);
	}
	/**
	 * Increments the clamped value, not the stored one. From stored 0, the next call stores 1,
	 * then 2, and every later call keeps storing 2, because getStartTime reports 2 as 1.
	 */
	public static void addStartTime(Context context){
		long value = getStartTime(context);
		value++;
		SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_START_TIME, value);
	}

	public static long getStartTime(Context context){
		long value = SharedPreferencesUtil.getLong(context,PREF_NAME,PREF_KEY_START_TIME,0);
		if(value < SHOW_FOLLOW_DIALOG_TIME+ATTENTION_START_TIME){
			return value;
		}
		return 1;
	}

	/**
	 * True only when the flag is set and the count reads 1. Stored 0 gives false and stored 1 or
	 * more gives true. Never-show stores -1 and clears the flag, so it stays false.
	 */
	public static boolean isCoundShowDialog(Context context){
		long value = getStartTime(context);
		if(isShowDialog(context) && value == SHOW_FOLLOW_DIALOG_TIME+ATTENTION_START_TIME-1){
			return true;
		}
		return false;
	}

	public static boolean isShowSaveCommentDialog(Context context){
		long value = getShareSaveStartTime(context);
		if(SharedPreferencesUtil.getBoolean(context, PREF_NAME, PREF_KEY_SHOW_DIALOG, true) && value == SHOW_FOLLOW_DIALOG_TIME+ATTENTION_START_TIME-1){
			return true;
		}
		return false;
	}
	
}
