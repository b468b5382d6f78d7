/*
 * Adds the store-listing details of a promoted app to AppInfo's id, name, package and icon. These
 * are the detail and download links, description, level, price text, comment count, category and
 * state. All values are set once in the constructor and only read afterwards.
 */
package com.nordetix.apps.bean;

/**
 * A promoted app as the JSON list and the local store hold it.
 */
public class AndroidApp extends AppInfo {
    private String detailUrl;
    private String desc;
    private int level;
    /**
     * Kept as text, not as a number.
     */
    private String price;
    private int commentCount;
    private String cate;
    private int state;
    private String downloadUrl;

    /**
     * Passes the four shared fields to AppInfo and stores the rest as given, without checks, so
     * any string may be null.
     */
    public AndroidApp(int appId, String appName, String packageName, String iconUrl, String detailUrl,
            String desc, int level, String price, int commentCount, String cate, int state,
            String downloadUrl) {
        super(appId, appName, packageName, iconUrl);
        this.detailUrl = detailUrl;
        this.desc = desc;
        this.level = level;
        this.price = price;
        this.commentCount = commentCount;
        this.cate = cate;
        this.state = state;
        this.downloadUrl = downloadUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getDesc() {
        return desc;
    }

    public int getLevel() {
        return level;
    }

    public String getPrice() {
        return price;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCate() {
        return cate;
    }

    public int getState() {
        return state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
