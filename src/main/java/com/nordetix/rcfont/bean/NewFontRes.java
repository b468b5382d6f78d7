package com.nordetix.rcfont.bean;

/**
 * JSON bean of the newer font list; each font is {"fontId", "downloadUrl", "previewUrl", "md5"}.
 */
public class NewFontRes {
    public static class NewFont {
        private int fontId;
        private String downloadUrl;
        private String previewUrl;
        private String md5;

        public int getFontId() {
            return fontId;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public String getMd5() {
            return md5;
        }
    }
}
