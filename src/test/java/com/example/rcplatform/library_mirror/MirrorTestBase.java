package com.example.rcplatform.library_mirror;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.example.rcplatform.library_mirror.layoutConfig.DownloadConfig;
import com.example.rcplatform.library_mirror.layoutConfig.LayoutLauncher;
import com.example.rcplatform.library_mirror.layoutConfig.MainConfig;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.TemplateLibraryTestBase;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.utils.DownloadCallback;
import com.nordetix.layoutlib.utils.FileUtil;
import com.nordetix.layoutlib.utils.GsonUtil;
import com.nordetix.layoutlib.utils.ZipDownloadUtils;
import com.nordetix.mirrorgrid.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.mirrorgrid.jigsaw.widget.JigsawView;

import net.tsz.afinal.FinalHttp;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the Mirror feature as the home screen does (LayoutLauncher), then reaches the editor as
 * a user does: a server template is downloaded, the album gives a photo, and the download screen
 * starts the editor through DownloadConfig.
 */
public abstract class MirrorTestBase extends TemplateLibraryTestBase {

    /** The category list the Mirror feature opens. */
    protected Intent categories;

    @Before
    public void launchMirror() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutLauncher.getInstance().launch(home);
        categories = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivityLayoutLib.class.getName(), categories.getComponent().getClassName());
        assertEquals(DownloadConfig.class.getName(), LAYOUT.getLayoutManager(app).getDownloadClassName());
    }

    /** A 200x100 photo, red on the left half and blue on the right. */
    protected File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The editor, opened on one template of a Mirror category with the given photo. */
    protected MirrorActivity openEditor(int type, int index, File photo) throws Exception {
        final WPDataResponse.WPDataDetail detail = fetchMirrorTemplates(type).getList().get(index);
        ZipDownloadUtils.downloadZipFile(new FinalHttp(), detail, null, new DownloadCallback() {
            public void onStart() {
            }

            public void onLoading(long total, long current) {
            }

            public void onSuccess() {
            }

            public void onFailure(Throwable t, int errorNo, String msg) {
            }
        });
        waitFor(() -> FileUtil.isResourceDownload(detail.getLocalUrl()));

        Intent intent = new Intent(app, DownloadActivityLayoutLib.class).putExtra("dataDetail", detail);
        DownloadActivityLayoutLib download = Robolectric.buildActivity(DownloadActivityLayoutLib.class, intent)
                .setup().get();
        download.findViewById(com.nordetix.layoutlib.R.id.id_plugin_pre_iv_album).performClick();
        final ShadowActivity shadow = shadowOf(download);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent edit = shadow.getNextStartedActivity();
        assertEquals(MirrorActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(MirrorActivity.class, edit).setup().get();
    }

    protected static JigsawView jigsaw(MirrorActivity editor) {
        return (JigsawView) ((android.view.ViewGroup) editor.findViewById(R.id.fl_mirror_content)).getChildAt(0);
    }

    protected static AbsJigsawBlock[] blocks(MirrorActivity editor) {
        return jigsaw(editor).getJigsawTemplate().getBlocks();
    }

    protected static void choose(MirrorActivity editor, String effect) {
        editor.findViewById(R.id.ll_mirror_effects).findViewWithTag(effect).performClick();
    }

    private static WPDataResponse fetchMirrorTemplates(int type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(new MainConfig().getRequestUrl()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(("{\"appId\":" + new MainConfig().getAppId() + ",\"type\":" + type + ",\"minId\":0,\"count\":60}")
                .getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return (WPDataResponse) GsonUtil.jsonToBean(body, WPDataResponse.class);
    }
}
