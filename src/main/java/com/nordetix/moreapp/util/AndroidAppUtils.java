package com.nordetix.moreapp.util;

import android.content.Context;

import com.nordetix.apps.bean.AndroidApp;

import java.util.List;

/**
 * Picks the promoted apps in turn.
 */
public class AndroidAppUtils {

    /**
     * The first app after the one with lastAppId, going round the list, that is not exclude and,
     * when skipInstalled is set, not installed. Null when no app qualifies.
     */
    public static AndroidApp getNextApp(Context context, int lastAppId, List<AndroidApp> apps,
            boolean skipInstalled, AndroidApp exclude) {
        if (apps == null || apps.isEmpty()) {
            return null;
        }
        int start = 0;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getAppId() == lastAppId) {
                start = i + 1;
                break;
            }
        }
        for (int i = 0; i < apps.size(); i++) {
            AndroidApp app = apps.get((start + i) % apps.size());
            if (exclude != null && app.getAppId() == exclude.getAppId()) {
                continue;
            }
            if (skipInstalled && RCAppUtils.isApplicationInstalled(context, app.getPackageName())) {
                continue;
            }
            return app;
        }
        return null;
    }
}
