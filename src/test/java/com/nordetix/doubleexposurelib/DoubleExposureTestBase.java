/*
 * Sets the template library up for the double-exposure feature and gives tests two ways to reach
 * DoubleExposureActivity. throughTheLibrary drives the real screens (category list, template grid,
 * download screen, album result) and returns the editor's Intent. openEditor prepares a one-image
 * template folder and starts the editor straight from DpDownloadImpl. Pictures are 40x40
 * single-colour PNGs, so a drawn pixel shows which layer it came from; pixel() reads a view's
 * centre and assertOver() checks it against a percentage blend.
 */
package com.nordetix.doubleexposurelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.nordetix.doubleexposurelib.data.DoubleExposurePrefs;
import com.nordetix.doubleexposurelib.ui.DoubleExposureActivity;
import com.nordetix.doubleexposurelib.ui.layout.Dp1CategoryImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp1MainImpl;
import com.nordetix.doubleexposurelib.ui.layout.DpDownloadImpl;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.TemplateLibraryTestBase;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.activitys.MainActivityLayoutLib;
import com.nordetix.layoutlib.fragment.MainFragmentLayoutLib;
import com.nordetix.layoutlib.manager.LayoutConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template library set up as home's Blend button sets it up (Mix where a test says so), and
 * the ways the editor is reached. Pixels are drawn for real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DoubleExposureTestBase extends TemplateLibraryTestBase {
    /**
     * Fill of the photo; it differs from TEMPLATE_COLOR so a blended pixel can be traced back to
     * both layers.
     */
    protected static final int PHOTO_COLOR = 0xFF2060C0;
    protected static final int TEMPLATE_COLOR = 0xFFE0A020;

    @Before
    public void setUpBlend() {
        configure(Dp1CategoryImpl.class, Dp1MainImpl.class);
    }

    protected void configure(Class<?> category, Class<?> main) {
        // Re-initialises LAYOUT on every call; only the category and main classes vary, while the
        // download class is always DpDownloadImpl and the event name "DoubleExposure".
        LAYOUT.init(app, new LayoutConfig.Builder(app)
                .categoryClassName(category.getName())
                .mianClassName(main.getName())
                .downloadClassName(DpDownloadImpl.class.getName())
                .photoShowClassName("com.nordetix.rcfont.configUtil.PhotoShowIm")
                .eventName("DoubleExposure")
                .downloadPageType(0)
                .build());
    }

    protected static File image(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the colour decoded later equals the one written; the quality
        // argument has no effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    protected File photo() throws Exception {
        // The same file name on each call, so a later call overwrites the earlier photo.
        return image(new File(app.getExternalCacheDir(), "photo.png"), PHOTO_COLOR);
    }

    /**
     * The category list's item at position tapped, its first template downloaded, and the photo
     * picked in the album: the Intent that opens the editor.
     */
    protected Intent throughTheLibrary(int position, File photo) throws Exception {
        CategoryActivityLayoutLib category = Robolectric.buildActivity(CategoryActivityLayoutLib.class).setup().get();
        ListView list = (ListView) category.findViewById(com.nordetix.layoutlib.R.id.lv_pip_list);
        // A null view is accepted here; only the position decides which category opens.
        list.performItemClick(null, position, 0);
        MainActivityLayoutLib tabs = Robolectric.buildActivity(MainActivityLayoutLib.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        // The last MainFragmentLayoutLib found wins; with none, templates stays null and getView()
        // throws a NullPointerException.
        Fragment templates = null;
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragmentLayoutLib) {
                templates = fragment;
            }
        }
        final RecyclerView grid = (RecyclerView) templates.getView().findViewById(com.nordetix.layoutlib.R.id.id_main_filter_grid);
        // The grid fills only after the server's reply is handled on the main looper, which
        // waitFor runs.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // A RecyclerView binds no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        final DownloadActivityLayoutLib download = Robolectric.buildActivity(DownloadActivityLayoutLib.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        download.findViewById(com.nordetix.layoutlib.R.id.cpb_circularButton).performClick();
        final String done = download.getString(com.nordetix.layoutlib.R.string.download_success);
        // The success toast is the signal that the template is in place before the album is
        // opened.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        download.findViewById(com.nordetix.layoutlib.R.id.id_plugin_pre_iv_album).performClick();
        // Runs what the album click posted, so the album Intent has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(download).getNextStartedActivity();
        // Answers the album request as if the photo file had been picked; the download screen then
        // starts the editor, whose Intent is returned.
        shadowOf(download).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(download).getNextStartedActivity();
    }

    /**
     * The editor as DpDownloadImpl opens it after a category of the given version: a template
     * folder holding one image, and a photo.
     */
    protected DoubleExposureActivity openEditor(int version) throws Exception {
        File folder = new File(ConstantLayoutLib.ZIP_CACHE_DIR, "dp_test_template");
        folder.mkdirs();
        image(new File(folder, "image.png"), TEMPLATE_COLOR);
        DoubleExposurePrefs.setClickVersion(app, version);
        // A plain Activity serves only as the context that starts the editor, so its next started
        // Intent is the editor's.
        Activity host = Robolectric.setupActivity(Activity.class);
        new DpDownloadImpl().startEditActivity(host, photo().getPath(), "dp_test_template",
                ConstantLayoutLib.ZIP_CACHE_DIR, ConstantLayoutLib.PHOTO_SAVE_DIR);
        DoubleExposureActivity editor = Robolectric.buildActivity(DoubleExposureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Lets work the editor posted during setup finish before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * The pixel at the view's centre, as the view draws.
     */
    protected static int pixel(View view) {
        // A view not yet laid out has zero size, and Bitmap.createBitmap then throws
        // IllegalArgumentException. For a 1080x1920 view the pixel read is (540, 960).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * top at alpha percent over an opaque bottom, within rounding.
     */
    protected static void assertOver(int top, int alpha, int bottom, int actual) {
        // Red, green and blue sit at these bit shifts in an ARGB int; alpha is checked on its own
        // below.
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            // Integer blend of one channel: top 200, bottom 100, alpha 30 gives (6000 + 7000) /
            // 100 = 130, so actual values 127 to 133 pass; alpha 100 means top only.
            int expected = ((top >> shift & 0xFF) * alpha + (bottom >> shift & 0xFF) * (100 - alpha)) / 100;
            assertTrue(Integer.toHexString(actual), Math.abs(expected - (actual >> shift & 0xFF)) <= 3);
        }
        assertEquals(0xFF, Color.alpha(actual));
    }
}
