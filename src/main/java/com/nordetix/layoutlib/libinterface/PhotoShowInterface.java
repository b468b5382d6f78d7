package com.nordetix.layoutlib.libinterface;

/**
 * The theme of a feature's saved-photo viewer, created by name from LayoutConfig's
 * photoShowClassName.
 */
public interface PhotoShowInterface {
    int getTheme();
}
