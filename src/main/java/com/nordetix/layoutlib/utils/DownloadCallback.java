package com.nordetix.layoutlib.utils;

/**
 * Progress of a template zip download.
 */
public interface DownloadCallback {
    void onStart();

    void onLoading(long total, long current);

    /**
     * The zip is downloaded and its MD5 matches; unzipping follows.
     */
    void onSuccess();

    void onFailure(Throwable t, int errorNo, String msg);
}
