package com.nordetix.apps;

import com.nordetix.apps.bean.AppInfo;

import java.util.List;

/**
 * Told when a more-apps list load ends.
 */
public interface MoreAppsLoadingCallbacks {
    void onLoaded(List<? extends AppInfo> apps, boolean hasNewApps, String customJson);

    void onFailed();
}
