package com.nordetix.rcfcmlibrary.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Started by a tap on a push notification: opens the notification's target and logs the click to
 * the push server (off the main thread, as an IntentService runs its work).
 */
public class RCPushService extends IntentService {
	private static final String KEY_JUMP_INTENT = "jumpIntent";
	private static final String KEY_PACKAGE_NAME = "packageName";
	private static final String KEY_PUSH_ID = "pushId";
	private static final String KEY_STATUS = "status";
	private static final String KEY_TYPE = "type";

	public RCPushService() {
		super("RCPushService");
	}

	/** The intent that starts this service for a notification whose tap opens jumpIntent. */
	public static Intent getNotificationClickLogServiceIntent(Context context, Intent jumpIntent,
			String packageName, String pushId, int status, int type) {
		return new Intent(context, RCPushService.class).putExtra(KEY_JUMP_INTENT, jumpIntent)
				.putExtra(KEY_PACKAGE_NAME, packageName).putExtra(KEY_PUSH_ID, pushId)
				.putExtra(KEY_STATUS, status).putExtra(KEY_TYPE, type);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent jumpIntent = intent.getParcelableExtra(KEY_JUMP_INTENT);
		if (jumpIntent != null) {
			startActivity(jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		FcmServerUtilities.logNotificationClicked(this, intent.getStringExtra(KEY_PACKAGE_NAME),
				intent.getStringExtra(KEY_PUSH_ID), intent.getIntExtra(KEY_STATUS, 0), intent.getIntExtra(KEY_TYPE, 0));
	}
}
