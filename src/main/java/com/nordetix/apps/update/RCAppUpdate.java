/*
 * Plain holder for one update result, filled by CheckUpdateTask.analyzeResult from the server
 * reply or by UpdateInfoKeeper from its cache.
 */
package com.nordetix.apps.update;

public class RCAppUpdate implements ApplicationUpdate {

    private boolean isMust = false;
    
    private int versionCode;
    
    private String versionName;
    
    private String desc;

    /**
     * Both flags default to false and versionCode to 0 until a setter runs; hasUpdate is not
     * derived from the version codes but returns whatever setUpdate stored.
     */
    private boolean hasUpdate = false;
    
    @Override
    public void setMust(boolean isMust) {
        this.isMust = isMust;
    }


    @Override
    public void setNewVersionName(String versionName) {
        this.versionName = versionName;
    }


    @Override
    public void setNewVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    @Override
    public void setVersionDesc(String desc) {
        this.desc = desc;
    }


    @Override
    public String getVersionDesc() {
        return desc;
    }


    @Override
    public boolean isMust() {
        return isMust;
    }


    @Override
    public String getNewVersionName() {
        return versionName;
    }


    @Override
    public int getNewVersionCode() {
        return versionCode;
    }


    @Override
    public boolean hasUpdate() {
        return hasUpdate;
    }


    @Override
    public void setUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

}
