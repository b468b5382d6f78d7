package com.nordetix.rcfcmlibrary.data;

/** A notification the app has in store locally (RCGcmInappOperation.getLocalActiveNotificationInfo). */
public class NotificationInfo {
}
