package com.nordetix.apps.update;

/**
 * AUTO: a check the app starts by itself, which honours postponing and reminds once a day.
 * HAND: a check the user asked for, which shows any newer version.
 */
public enum UpdateCheckMode {
    AUTO, HAND
}
