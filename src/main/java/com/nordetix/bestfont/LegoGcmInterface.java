/*
 * Gives the FCM library what it needs to build this app's notifications. It supplies an icon
 * chosen by API level and pending intents that open BestFontMainActivity as a launcher entry. The
 * local notification, custom JSON and jump-intent methods return null.
 */
package com.nordetix.bestfont;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.finnalwin.bestfont.R;
import com.nordetix.rcfcmlibrary.data.NotificationInfo;
import com.nordetix.rcfcmlibrary.data.RCGcmInappOperation;

public class LegoGcmInterface implements RCGcmInappOperation {
	private static final Class LAUNCH_APP_CLASS = BestFontMainActivity.class;

	private int getNotificationIcon(){
		// Lollipop (API 21) and later get notification_ic_launcher, while earlier versions get
		// ic_launcher.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.mipmap.notification_ic_launcher : R.mipmap.ic_launcher;
	}

	@Override
	public int getIconDrawableId() {
		return getNotificationIcon();
	}

	@Override
	public NotificationInfo getLocalActiveNotificationInfo(Context context)
	{
		return null;
	}

	@Override
	public PendingIntent getIntentActive(Context context)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClass(context.getApplicationContext(), LAUNCH_APP_CLASS);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// setFlags replaces any flags already on the intent rather than adding to them.
		intent.setFlags(0x10000000);

		// getIntentSmallMaterial builds an identical intent with request code 0 and flags 0.
		// Because PendingIntent matches on these, both methods can return the same PendingIntent.
		return PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
	}

	@Override
	public String getCustomJson(String sendId)
	{
		return null;
	}

	@Override
	public PendingIntent getIntentSmallMaterial(Context context)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClass(context.getApplicationContext(), LAUNCH_APP_CLASS);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(0x10000000);

		return PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
	}

	@Override
	public Intent getJumpIntentActivity(Context context)
	{
		return null;
	}

	@Override
	public Intent getJumpIntentSmallMatrial(Context context)
	{
		return null;
	}
}
