/*
 * Implements the layout library's download hooks for this app. It supplies a fixed theme and
 * rating title, and turns the paths it is given into an Intent that opens EditActivity.
 */
package com.nordetix.rcfont.configUtil;

import android.content.Context;
import android.content.Intent;

import com.nordetix.layoutlib.libinterface.DownloadInterface;
import com.nordetix.layoutlib.utils.LogUtil;
import com.nordetix.rcfont.R;
import com.nordetix.rcfont.activity.EditActivity;

public class DownloadIm implements DownloadInterface{

    @Override
    public int getTheme() {
        return R.style.DownloadImTheme_fontlib;
    }

    @Override
    public void startEditActivity(Context context, String savePath, String central_pic_url, String zipSaveUrl, String photoSaveUrl) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("imagepath", savePath);
        intent.putExtra("zipSaveRoot",zipSaveUrl);
        intent.putExtra("dirName",central_pic_url);
        intent.putExtra("photoSaveRoot",photoSaveUrl);
        LogUtil.e("zipSaveUrl===="+zipSaveUrl);
        LogUtil.e("photoSaveUrl===="+photoSaveUrl);
        context.startActivity(intent);
    }

    @Override
    public String getRateName(Context context) {
        // Fixed text; the context argument is not used.
        return "Love BestFont?";
    }
}
