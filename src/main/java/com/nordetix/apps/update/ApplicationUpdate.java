package com.nordetix.apps.update;

/**
 * What the update check learnt about the newest version.
 */
public interface ApplicationUpdate {
    void setMust(boolean isMust);

    void setNewVersionName(String versionName);

    void setNewVersionCode(int versionCode);

    void setVersionDesc(String desc);

    String getVersionDesc();

    boolean isMust();

    String getNewVersionName();

    int getNewVersionCode();

    boolean hasUpdate();

    void setUpdate(boolean hasUpdate);
}
