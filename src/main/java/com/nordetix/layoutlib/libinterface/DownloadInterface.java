package com.nordetix.layoutlib.libinterface;

import android.content.Context;

/**
 * A feature's download screen theme and the editor it opens, created by name from LayoutConfig's
 * downloadClassName.
 */
public interface DownloadInterface {
    int getTheme();

    void startEditActivity(Context context, String imagePath, String dirName, String zipSaveUrl, String photoSaveUrl);

    String getRateName(Context context);
}
