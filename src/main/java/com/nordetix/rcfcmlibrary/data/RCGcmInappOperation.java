package com.nordetix.rcfcmlibrary.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * What the app gives the push library (registered with FcmServerUtilities.register): the
 * notification icon, where a tap on an in-app notification leads, and the handler of custom
 * pushes.
 */
public interface RCGcmInappOperation {
	/** The small icon of the notifications. */
	int getIconDrawableId();

	NotificationInfo getLocalActiveNotificationInfo(Context context);

	/** Opened by a big-picture notification when getJumpIntentActivity gives no intent. */
	PendingIntent getIntentActive(Context context);

	/** Handles the content of a custom push. */
	String getCustomJson(String content);

	/** Opened by a small notification when getJumpIntentSmallMatrial gives no intent. */
	PendingIntent getIntentSmallMaterial(Context context);

	/** The target of a big-picture notification, opened after the click is logged; may be null. */
	Intent getJumpIntentActivity(Context context);

	/** The target of a small notification, opened after the click is logged; may be null. */
	Intent getJumpIntentSmallMatrial(Context context);
}
