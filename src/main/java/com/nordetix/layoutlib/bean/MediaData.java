package com.nordetix.layoutlib.bean;

import java.io.Serializable;

/**
 * One saved photo from the media store.
 */
public class MediaData implements Serializable {
    private String path;

    public MediaData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
