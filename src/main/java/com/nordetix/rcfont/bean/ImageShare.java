/*
 * Holds two share-image files, one with a watermark and one without, and lets callers read or
 * write either one through a boolean flag; reset clears both.
 */
package com.nordetix.rcfont.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 分享图片路径信息
 */
public class ImageShare implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 不带水印分享图路径 **/
    private File noWatermarked;

    /** 带水印分享图路径 **/
    private File watermarked;

    /**
     * @return the noWatermarked
     */
    public File getNoWatermarked() {
        return noWatermarked;
    }

    /**
     * @param noWatermarked
     *            the noWatermarked to set
     */
    public void setNoWatermarked(File noWatermarked) {
        this.noWatermarked = noWatermarked;
    }

    /**
     * @return the watermarked
     */
    public File getWatermarkedPath() {
        return watermarked;
    }

    /**
     * @param watermarked
     *            the watermarked to set
     */
    public void setWatermarked(File watermarked) {
        this.watermarked = watermarked;
    }

    /**
     * true selects the watermarked file and false the plain one; either may be null if never set
     * or after reset.
     */
    public File getImage(boolean watermark) {
        return watermark ? this.watermarked : this.noWatermarked;
    }

    /**
     * Routes through the named setters, so setImage(f, true) is the same as setWatermarked(f).
     */
    public void setImage(File path, boolean watermark) {
        if (watermark) {
            setWatermarked(path);
        } else {
            setNoWatermarked(path);
        }
    }

    public void reset() {
        noWatermarked = null;
        watermarked = null;
    }

}
