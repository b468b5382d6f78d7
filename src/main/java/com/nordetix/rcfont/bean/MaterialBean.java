package com.nordetix.rcfont.bean;

import java.io.Serializable;

/**
 * 素材信息
 */
public class MaterialBean implements Serializable {

    /**
     * This class does not override equals or hashCode, so collections compare MaterialBeans by
     * reference, unlike FontBean, which compares by id.
     */
    private int id;

    /** 预览图路径 **/
    private String previewUrl;

    /** 素材路径 **/
    private String downloadPath;

    /** 本地背景文件路径 **/
    private String localPath;

    /** 是否本地素材 **/
    private boolean isLocal;

    /** 本地素材文件元素名字 **/
    private String localResName;

    /** 是否下载素材 **/
    private boolean isDownload;

    /** MD5 **/
    private String md5;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the previewUrl
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * @param previewUrl
     *            the previewUrl to set
     */
    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * @return the downloadPath
     */
    public String getDownloadPath() {
        return downloadPath;
    }

    /**
     * @param downloadPath
     *            the downloadPath to set
     */
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * @return the isLocal
     */
    public boolean isLocal() {
        return isLocal;
    }

    /**
     * @param isLocal
     *            the isLocal to set
     */
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * @return the localResName
     */
    public String getLocalResName() {
        return localResName;
    }

    /**
     * @param localResName
     *            the localResName to set
     */
    public void setLocalResName(String localResName) {
        this.localResName = localResName;
    }

    /**
     * @return the isDownload
     */
    public boolean isDownload() {
        return isDownload;
    }

    /**
     * @param isDownload
     *            the isDownload to set
     */
    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * @return the md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * @param md5
     *            the md5 to set
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Copies every field from tempInfo except isLocal, which keeps this bean's current value.
     * Reading tempInfo's fields directly and through its getters gives the same values, since the
     * getters only return the fields. Any new field has to be added here by hand or it will not be
     * carried over.
     */
    public void setMaterialBean(MaterialBean tempInfo) {
        this.id = tempInfo.id;
        this.downloadPath = tempInfo.getDownloadPath();
        this.previewUrl = tempInfo.getPreviewUrl();
        this.isDownload = tempInfo.isDownload;
        this.md5 = tempInfo.getMd5();
        this.localResName = tempInfo.getLocalResName();
        this.localPath = tempInfo.getLocalPath();
    }

    @Override
    public String toString() {
        return "MaterialBean{" +
                "id=" + id +
                ", previewUrl='" + previewUrl + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", localPath='" + localPath + '\'' +
                ", isLocal=" + isLocal +
                ", localResName='" + localResName + '\'' +
                ", isDownload=" + isDownload +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
