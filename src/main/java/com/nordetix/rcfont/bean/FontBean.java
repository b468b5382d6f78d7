/*
 * Holds the metadata for one font entry: server id, download and preview URLs, md5, size,
 * language, download and local flags, and the config path and asset zip name. It can be filled
 * from either of two server response types, or copied from another FontBean. Identity rests on id
 * alone, because equals and hashCode both use only that field. The loaded Typeface is kept beside
 * the data but is left out of serialization.
 */
package com.nordetix.rcfont.bean;

import android.graphics.Typeface;

import com.nordetix.rcfont.protocol.buffer.NoCropInfo;

import java.io.Serializable;

public class FontBean implements Serializable {
    private int id;
    private String downloadUrl;
    private String previewUrl;
    private boolean isDownload;
    private boolean isLocal;
    private String configPath;  //旧的服务器上来的是：上层目录的名字/config.txt    新生成的：上层目录的名字
    private String unZipName;  //在asset目录下的字体张贴纸zip的名字
    private String md5;
    private int size;
    private String lang;

    /**
     * Marked transient, so Java serialization skips it; after deserialization this is null and
     * must be set again.
     */
    private transient Typeface tempTypeFace;

    public Typeface getTempTypeFace() {
        return tempTypeFace;
    }

    public void setTempTypeFace(Typeface tempTypeFace) {
        this.tempTypeFace = tempTypeFace;
    }

    public String getUnZipName() {
        return unZipName;
    }

    public void setUnZipName(String unZipName) {
        this.unZipName = unZipName;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getId() {
        return id;
    }

    /**
     * Copies only id, both URLs and md5; isDownload, isLocal, configPath, unZipName, size and lang
     * keep whatever this bean already held.
     */
    public void setFontBean(NoCropInfo.Font material) {
        this.id = material.getFid();
        this.downloadUrl = material.getUrl();
        this.previewUrl = material.getPurl();
        this.md5 = material.getMd5();
    }

    /**
     * Same partial copy as the other overload: only id, URLs and md5 are replaced.
     */
    public void setFontBean(NewFontRes.NewFont font) {
        this.id = font.getFontId();
        this.downloadUrl = font.getDownloadUrl();
        this.previewUrl = font.getPreviewUrl();
        this.md5 = font.getMd5();
    }

    public void setNewFont() {

    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Copies six fields, adding isDownload and lang to the id, URL and md5 set; isLocal,
     * configPath, unZipName, size and the typeface stay as they were in this bean.
     */
    public void setFontBean(FontBean font) {
        this.id = font.id;
        this.downloadUrl = font.downloadUrl;
        this.previewUrl = font.previewUrl;
        this.isDownload = font.isDownload;
        this.md5 = font.md5;
        this.lang = font.lang;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FontBean)) {
            return false;
        }

        FontBean tempInfo = (FontBean) obj;
        // Equality is by id only, so beans with id 5 but different URLs or flags are equal, and
        // list or set lookups find either one.
        return id == tempInfo.id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals: equal ids always give equal hashes.
        return id;
    }

    @Override
    public String toString() {
        // Lists every serialized field; the transient typeface is left out.
        return "FontBean{" +
                "id=" + id +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", isDownload=" + isDownload +
                ", isLocal=" + isLocal +
                ", configPath='" + configPath + '\'' +
                ", unZipName='" + unZipName + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", lang='" + lang + '\'' +
                '}';
    }
}
