/*
 * Shared setup for the mirror editor tests. Before each test it launches the mirror feature from a
 * plain activity and keeps the intent for the category list. openEditor then walks every screen a
 * user passes, building each next activity from the intent the previous one started, and uses
 * waitFor wherever a screen loads asynchronously. jigsaw, blocks and choose reach into the editor
 * by view id and effect tag.
 */
package com.example.rcplatform.library_mirror;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.example.rcplatform.library_mirror.layoutConfig.DownloadConfig;
import com.example.rcplatform.library_mirror.layoutConfig.LayoutLauncher;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.TemplateLibraryTestBase;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.activitys.MainActivityLayoutLib;
import com.nordetix.layoutlib.fragment.MainFragmentLayoutLib;
import com.nordetix.mirrorgrid.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.mirrorgrid.jigsaw.widget.JigsawView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the Mirror feature as the home screen does (LayoutLauncher), then reaches the editor as
 * a user does: a category, a server template of its Template tab, its download, a photo from the
 * album, and the download screen starts the editor through DownloadConfig.
 */
public abstract class MirrorTestBase extends TemplateLibraryTestBase {

    /** The category list the Mirror feature opens. */
    private Intent categories;

    @Before
    public void launchMirror() {
        // A bare Activity is enough as the caller. The screen that LayoutLauncher starts is read
        // back from that activity's shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutLauncher.getInstance().launch(home);
        categories = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivityLayoutLib.class.getName(), categories.getComponent().getClassName());
        // The layout library must already name DownloadConfig as its download class, because
        // openEditor relies on it to start MirrorActivity.
        assertEquals(DownloadConfig.class.getName(), LAYOUT.getLayoutManager(app).getDownloadClassName());
    }

    /** A 200x100 photo, red on the left half and blue on the right. */
    protected File photo() throws Exception {
        // Red and blue halves let pixel checks tell which side of the photo a block shows, and PNG
        // keeps those colours exact on disk.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // Each call rewrites the same cache file.
        File file = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * The editor, opened as a user opens it: the category at the given row of the list, the
     * template at the given place of its Template tab, its download, and the photo from the album.
     */
    protected MirrorActivity openEditor(int category, int template, File photo) throws Exception {
        CategoryActivityLayoutLib list = Robolectric.buildActivity(CategoryActivityLayoutLib.class, categories).setup().get();
        ((ListView) list.findViewById(com.nordetix.layoutlib.R.id.lv_pip_list)).performItemClick(null, category, 0);
        MainActivityLayoutLib tabs = Robolectric.buildActivity(MainActivityLayoutLib.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView grid = null;
        // The Template grid is found by fragment type. With several MainFragmentLayoutLib
        // fragments the last one wins, and with none, grid stays null.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragmentLayoutLib) {
                grid = (RecyclerView) fragment.getView().findViewById(com.nordetix.layoutlib.R.id.id_main_filter_grid);
            }
        }
        // A final copy is needed so the lambda can capture the grid.
        final RecyclerView templates = grid;
        // Templates arrive asynchronously, so the test waits until the grid holds more items than
        // the requested index.
        waitFor(() -> templates.getAdapter().getItemCount() > template);
        // A manual measure and layout gives the RecyclerView bound view holders. Without that
        // pass, findViewHolderForAdapterPosition has nothing to return.
        templates.measure(1080, 1920);
        templates.layout(0, 0, 1080, 1920);
        templates.findViewHolderForAdapterPosition(template).itemView.performClick();

        final DownloadActivityLayoutLib download = Robolectric.buildActivity(DownloadActivityLayoutLib.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The circular button starts the download, and the test waits for the preview layout that
        // appears once it completes.
        download.findViewById(com.nordetix.layoutlib.R.id.cpb_circularButton).performClick();
        waitFor(() -> download.findViewById(com.nordetix.layoutlib.R.id.id_plugin_pre_layout_ll).getVisibility() == View.VISIBLE);
        download.findViewById(com.nordetix.layoutlib.R.id.id_plugin_pre_iv_album).performClick();
        final ShadowActivity shadow = shadowOf(download);
        // The album is opened for a result. That result comes back with the photo as a file Uri,
        // and idling the main looper lets the download screen handle it and start the editor.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent edit = shadow.getNextStartedActivity();
        assertEquals(MirrorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is built from the exact intent the download screen started, so it receives
        // the same extras it would get in the app.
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
}
