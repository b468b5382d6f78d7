package com.nordetix.apps.bean;

/**
 * A promoted app as the protobuf list gives it: id, name, package and icon.
 */
public class AppInfo {
    private int appId;
    private String appName;
    private String packageName;
    private String iconUrl;

    public AppInfo(int appId, String appName, String packageName, String iconUrl) {
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
