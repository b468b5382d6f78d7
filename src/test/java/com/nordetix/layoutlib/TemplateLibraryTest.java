/*
 * Drives the template library's screens under Robolectric with the PIP setup from
 * TemplateLibraryTestBase: the category list, the three tabs of MainActivityLayoutLib (server
 * templates, unzipped templates, saved photos) and the photo viewer. startTabs opens the tab
 * screen for one request type; fragment and grid find a tab's fragment and its RecyclerView among
 * the attached fragments. waitFor lets server replies and other asynchronous work come back on the
 * main looper before assertions. MediaStoreStandIn answers media-store queries with a fixed list
 * of paths, so the photo tab sees known files.
 */
package com.nordetix.layoutlib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.activitys.MainActivityLayoutLib;
import com.nordetix.layoutlib.activitys.PhotoShowActivityLayoutlib;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.db.WPDataOperate;
import com.nordetix.layoutlib.fragment.DownloadFragmentLayoutLib;
import com.nordetix.layoutlib.fragment.MainFragmentLayoutLib;
import com.nordetix.layoutlib.fragment.PhotoFragmentLayoutlib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateLibraryTest extends TemplateLibraryTestBase {

    @Test
    public void categoryListShowsTheFeatureAndOpensItsTemplatesAndBackCloses() {
        CategoryActivityLayoutLib activity = Robolectric.buildActivity(CategoryActivityLayoutLib.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tb_toolbar);
        // Title and toolbar colour come from the PIP category configuration.
        assertEquals("PIP", toolbar.getTitle().toString());
        assertEquals(activity.getResources().getColor(com.finnalwin.bestfont.R.color.pip_toolbar),
                ((ColorDrawable) toolbar.getBackground()).getColor());
        ListView list = (ListView) activity.findViewById(R.id.lv_pip_list);
        // Six categories; item 1 is MAGAZINE.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("MAGAZINE", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_pipitem_des)).getText().toString());

        // The started Intent carries the item's request type, here 6, and its title.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityLayoutLib.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("requesttype", 0));
        assertEquals("MAGAZINE", next.getStringExtra(LAYOUT.TITLENAME));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Scans the whole log, so other entries around the interstitial message don't matter.
        boolean backAd = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            backAd |= "Call back interstitial".equals(item.msg);
        }
        assertTrue(backAd);
    }

    @Test
    public void templateTabListsTheServersTemplatesCachesThemAndOpensTheDownloadScreen() throws Exception {
        final MainActivityLayoutLib activity = startTabs(2);
        final RecyclerView grid = grid(activity, MainFragmentLayoutLib.class);
        // The server gives two templates for type 2; they are shown in the grid and written to the
        // cache.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, WPDataOperate.getInstance(app).getWPList(2).size());

        // Layout creates the view holders that findViewHolderForAdapterPosition needs.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivityLayoutLib.class.getName(), next.getComponent().getClassName());
        // The tapped template travels to the download screen as a Serializable extra.
        assertTrue(next.getSerializableExtra("dataDetail") instanceof WPDataResponse.WPDataDetail);

        // A reply that differs from the cache replaces the cached rows of that type.
        MainFragmentLayoutLib fragment = fragment(activity, MainFragmentLayoutLib.class);
        // Worked case: the two cached rows of type 2 become one, with id 99.
        fragment.onSuccess("{\"list\":[{\"id\":99,\"name\":\"n\",\"zipUrl\":\"http://h/z/0_2_99.zip\"}]}", 0);
        assertEquals(1, WPDataOperate.getInstance(app).getWPList(2).size());
        assertEquals(99, WPDataOperate.getInstance(app).getWPList(2).get(0).getId());
        // A reply without a list keeps the cache.
        fragment.onSuccess("{}", 0);
        assertEquals(1, WPDataOperate.getInstance(app).getWPList(2).size());

        // Pulling the list down asks the server again, whose list then replaces the cache.
        fragment.onRefresh();
        waitFor(() -> WPDataOperate.getInstance(app).getWPList(2).size() == 2 && grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void downloadTabListsOnlyUnzippedTemplates() throws Exception {
        WPDataResponse response = fetchTemplates(3);
        // Seeds the type 3 cache directly, clearing it first so only these rows exist.
        WPDataOperate.getInstance(app).clearWPTypeListDb(3);
        WPDataOperate.getInstance(app).insertWPListData(response.getList(), 3);
        // Only the second template gets a folder holding a file, which makes it count as unzipped;
        // the first has none.
        File unzipped = new File(response.getList().get(1).getLocalUrl());
        unzipped.mkdirs();
        new FileOutputStream(new File(unzipped, "image.png")).close();

        MainActivityLayoutLib activity = startTabs(3);
        ((ViewPager) activity.findViewById(R.id.vp_main_viewpager)).setCurrentItem(1);
        // The pager was moved to page 1, the download tab, before its grid is looked up.
        final RecyclerView grid = grid(activity, DownloadFragmentLayoutLib.class);
        // Exactly one of the cached templates qualifies.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void photoTabListsThePhotoFolderAndOpensTheViewer() throws Exception {
        // paths is static and outlives a test, so it is emptied first.
        MediaStoreStandIn.paths.clear();
        File folder = new File(LAYOUT.getLayoutManager(app).getPhotoSaveUrl());
        folder.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            // Real 4x4 JPEGs, so each file decodes as an image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            MediaStoreStandIn.paths.add(new File(folder, name).getAbsolutePath());
        }
        // A third path outside the photo folder, which the tab leaves out: the grid expects two.
        MediaStoreStandIn.paths.add("/elsewhere/c.jpg");
        // Registers the provider under MediaStore.AUTHORITY, so the library's media queries reach
        // it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);

        MainActivityLayoutLib activity = startTabs(4);
        ((ViewPager) activity.findViewById(R.id.vp_main_viewpager)).setCurrentItem(2);
        // The pager was moved to page 2, the photo tab.
        Fragment photos = fragment(activity, PhotoFragmentLayoutlib.class);
        final RecyclerView grid = (RecyclerView) photos.getView().findViewById(R.id.rv_localphoto);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Tapping the second photo opens the viewer on it: two pages, current index 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShowActivityLayoutlib.class.getName(), next.getComponent().getClassName());
        PhotoShowActivityLayoutlib viewer = Robolectric.buildActivity(PhotoShowActivityLayoutlib.class, next).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_photoshow);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private MainActivityLayoutLib startTabs(int type) {
        // Any title serves; the request type picks the templates.
        Intent intent = new Intent(app, MainActivityLayoutLib.class)
                .putExtra("requesttype", type).putExtra(LAYOUT.TITLENAME, "T");
        ActivityController<MainActivityLayoutLib> controller = Robolectric.buildActivity(MainActivityLayoutLib.class, intent);
        return controller.setup().get();
    }

    /**
     * Returns the first attached fragment of the type; an AssertionError names the type when that
     * tab isn't attached.
     */
    private static <T extends Fragment> T fragment(MainActivityLayoutLib activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static RecyclerView grid(MainActivityLayoutLib activity, Class<? extends Fragment> type) {
        // The template and download tabs share this grid id.
        return (RecyclerView) fragment(activity, type).getView().findViewById(R.id.id_main_filter_grid);
    }

    /** The device's media store: the images it knows, newest first; a scanned file keeps its address. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static because the system creates the provider itself; the test fills the list before
         * registering it, and query reads it on each call.
         */
        static final java.util.List<String> paths = new java.util.ArrayList<String>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, the argument comes back as a file Uri under EXTRA_STREAM, so a
            // scanned path keeps its file address.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column; projection, selection and order are ignored, and rows follow
            // the list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, delete and update report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
