package com.nordetix.ad.widget;

/**
 * Follows the page lifecycle that SmartNativeBannerLayout is given.
 */
public interface NativeBannerListener {
    void onPause();

    void onResume();

    void onDestroy();
}
