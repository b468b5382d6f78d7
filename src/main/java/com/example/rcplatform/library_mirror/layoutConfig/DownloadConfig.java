/*
 * Hands a downloaded template to the mirror editor: startEditActivity packs the image, zip and
 * config paths into extras and starts MirrorActivity, while the other two methods return fixed
 * values.
 */
package com.example.rcplatform.library_mirror.layoutConfig;

import android.content.Context;
import android.content.Intent;

import com.example.rcplatform.library_mirror.MirrorActivity;
import com.example.rcplatform.library_mirror.R;
import com.nordetix.layoutlib.libinterface.DownloadInterface;

public class DownloadConfig implements DownloadInterface {

    @Override
    public int getTheme() {
        return R.style.StandardTheme;
    }

    @Override
    public void startEditActivity(Context context, String imgUrl, String configName, String resourcePath, String zipPath) {
        Intent intent = new Intent(context, MirrorActivity.class);
        intent.putExtra("save_path", zipPath);
        intent.putExtra(Intent.EXTRA_STREAM, imgUrl);
        // Joined with a plain slash, so resourcePath "/res" and configName "heart" give
        // "/res/heart".
        intent.putExtra("config_folder_path", resourcePath + "/" + configName);
        context.startActivity(intent);
    }

    @Override
    public String getRateName(Context context) {
        return "Love BestFont?";
    }



}
