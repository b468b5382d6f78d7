/*
 * Follows one PIP template through DownloadActivityLayoutLib: the rating dialog shown on opening,
 * the preview loaded from the server, the download and unzip, and the low save size from the
 * overflow menu. It ends with the album pick that starts EditActivity with the photo and folder
 * paths. Starting that editor then shows the save size carried into the editor's own
 * Constant.SPAWIDTH. startDownloadScreen, download, pickFromAlbum and photo come from PipTestBase.
 */
package com.nordetix.photopiplib;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.commenratedialoglib.CommentRateDialogLib;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.progress.CircularProgressButton;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.photopiplib.activitys.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipDownloadScreenTest extends PipTestBase {

    @Test
    public void downloadScreenDownloadsThePipTemplateAndHandsThePickedPhotoToTheEditor() throws Exception {
        DownloadActivityLayoutLib screen = startDownloadScreen(6);
        WPDataResponse.WPDataDetail detail = (WPDataResponse.WPDataDetail) screen.getIntent().getSerializableExtra("dataDetail");
        // The rating dialog opens with the screen; it is checked and dismissed first.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentRateDialogLib);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Love BestFont?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.finnalwin.bestfont.R.id.tv_ratelib_titlename)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        final ImageView preview = (ImageView) screen.findViewById(R.id.id_plugin_pre_iv_preview);
        // The expected colour is read from the preview file the server serves, by a path relative
        // to the working directory.
        final int previewColour = BitmapFactory.decodeFile("stubs/server/templates/0/6/9_Jade/preview.png").getPixel(0, 0);
        // The preview arrives asynchronously, so waitFor runs the looper until a 64-pixel-wide
        // bitmap is shown.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 64);
        assertNear(previewColour, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.id_plugin_pre_layout_ll).getVisibility());

        download(screen);
        // A finished download leaves the button at full progress, 100.
        assertEquals(100, ((CircularProgressButton) screen.findViewById(R.id.cpb_circularButton)).getProgress());
        // The unzipped folder holds the template's configuration file.
        assertTrue(new File(detail.getLocalUrl(), ConstantLayoutLib.CONFIGDRAWDATA).isFile());

        shadowOf(screen).clickMenuItem(R.id.overflow_low);
        // The choice is stored under "savesize", the same key SaveSizeUtil uses.
        assertEquals(ConstantLayoutLib.LOWSIZE, SharePrefUtil.getInt(app, "savesize"));

        File photo = photo();
        Intent edit = pickFromAlbum(screen, photo);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the photo path, the template folder name and both root folders.
        assertEquals(photo.getAbsolutePath(), edit.getStringExtra("imagepath"));
        assertEquals(detail.getWpNmae(), edit.getStringExtra("dirName"));
        assertEquals(ConstantLayoutLib.ZIP_CACHE_DIR, edit.getStringExtra("zipSaveRoot"));
        assertEquals(LAYOUT.getLayoutManager(app).getPhotoSaveUrl(), edit.getStringExtra("photoSaveRoot"));

        // the editor draws at the save size picked on this screen
        Robolectric.buildActivity(EditActivity.class, edit).setup();
        // Constant is photopiplib's own class, apart from ConstantLayoutLib, so this shows the
        // value reaching the editor.
        assertEquals(ConstantLayoutLib.LOWSIZE, Constant.SPAWIDTH);
    }
}
