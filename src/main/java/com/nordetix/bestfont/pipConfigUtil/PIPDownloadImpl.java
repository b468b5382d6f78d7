/*
 * Tells the layout library how to open the editor for a downloaded item. startEditActivity puts
 * the frame path, directory name and two save roots into an intent for EditActivity and logs both
 * roots. The class also supplies the shared theme and a fixed rating prompt text.
 */
package com.nordetix.bestfont.pipConfigUtil;

import android.content.Context;
import android.content.Intent;

import com.finnalwin.bestfont.R;
import com.nordetix.layoutlib.libinterface.DownloadInterface;
import com.nordetix.layoutlib.utils.LogUtil;
import com.nordetix.photopiplib.activitys.EditActivity;

public class PIPDownloadImpl implements DownloadInterface {

    @Override
    public int getTheme() {
        return R.style.PIPAllImplTheme;
    }

    @Override
    public void startEditActivity(Context context, String fragPath, String dirName, String zipSaveUrl, String photoSaveUrl) {

        Intent intent = new Intent(context, EditActivity.class);
        // The receiving activity must read each value back under these exact string keys.
        intent.putExtra("imagepath", fragPath);
        intent.putExtra("zipSaveRoot", zipSaveUrl);
        intent.putExtra("dirName", dirName);
        intent.putExtra("photoSaveRoot", photoSaveUrl);
        LogUtil.e("zipSaveUrl====" + zipSaveUrl);
        LogUtil.e("photoSaveUrl====" + photoSaveUrl);
        context.startActivity(intent);
    }

    @Override
    public String getRateName(Context context) {
        return "Love BestFont?";
    }
}
