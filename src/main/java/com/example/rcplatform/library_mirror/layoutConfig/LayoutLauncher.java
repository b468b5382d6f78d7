/*
 * Opens the layout library's category screen after registering this package's config classes with
 * it; the single shared instance is created when the class loads and holds no state.
 */
package com.example.rcplatform.library_mirror.layoutConfig;

import android.content.Context;
import android.content.Intent;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.manager.LayoutConfig;

public class LayoutLauncher {

    private static LayoutLauncher instance = new LayoutLauncher();

    private LayoutLauncher() {

    }

    public static LayoutLauncher getInstance() {
        return instance;
    }

    /**
     * Initialization has to come first so that the library knows which config classes to load
     * before its screen opens; the intent carries no new-task flag, so the context is expected to
     * be an Activity.
     */
    public void launch(Context context) {
        configureLayout(context);
        Intent intent = new Intent(context
                , CategoryActivityLayoutLib.class
        );
        context.startActivity(intent);
    }

    private void configureLayout(Context context) {
        // Config classes go in as fully qualified names taken from class literals, so moving or
        // renaming one keeps this call in step.
        LAYOUT.init(context,
                new LayoutConfig.Builder(context)
                        .categoryClassName(CategoryConfig.class.getName())
                        .mianClassName(MainConfig.class.getName())
                        .downloadClassName(DownloadConfig.class.getName())
                        .photoShowClassName(PhotoShowConfig.class.getName())
                        .eventName("Mirror")
                        .downloadPageType(0)
                        .build());
    }
}
