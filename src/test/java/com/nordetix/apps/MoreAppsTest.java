package com.nordetix.apps;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.bean.AppInfo;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.html.MoreAppsJSInterface;
import com.nordetix.apps.views.MoreAppButton;
import com.nordetix.layoutlib.TemplateLibraryTestBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more-apps list: loading it from the stand-in server, showing it, clicks and the page bridge. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest extends TemplateLibraryTestBase {

    @Before
    public void clearClicks() {
        server.getClickLog().clear();
    }

    @After
    public void closeStore() {
        DatabaseHelper.getDatabase(app).close();
    }

    @Test
    public void loadedAppsAreListedAndATapLogsTheClickAndOpensTheStorePage() throws Exception {
        assertEquals(3, load().size());
        assertEquals(3, DatabaseHelper.getDatabase(app).getAppCount());
        RCAppListActivity activity = Robolectric.buildActivity(RCAppListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Collage Grid", ((AndroidApp) list.getAdapter().getItem(0)).getAppName());
        // An app that isn't free shows its price.
        assertEquals("0.99", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.adapter_tv_free)).getText().toString());

        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.standin.collage",
                shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> !server.getClickLog().isEmpty());
        assertTrue(server.getClickLog().get(0).contains("\"clickAppId\":201"));
    }

    @Test
    public void withNoAppsTheListSaysItFailedToLoad() throws Exception {
        Robolectric.buildActivity(RCAppListActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.applist_loaded_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProtobufListReportsNewAppsAndTheButtonShowsUntilTheyAreSeen() throws Exception {
        MoreAppButton button = new MoreAppButton(app);
        assertEquals(View.GONE, button.getVisibility());
        LoadAppInfoTask task = LoadAppInfoTask.getInstance(app);
        task.addLoadingCallback(button);
        task.startExcute();
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(203, RCAppsKeeper.getLocalMaxId(app));

        RCAppsKeeper.setNewAppSaw(app);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void thePageBridgeAnswersInstalledAppsStartsTheStoreAndGivesImagePathsAlsoOfPreloadedImages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        MoreAppsJSInterface bridge = new MoreAppsJSInterface(activity, webView);
        install("com.example.standin.sticker");
        bridge.isApplicationInstalled("com.example.standin.collage|com.example.standin.sticker", "d1|d2");
        waitFor(() -> "javascript:installed('d2')".equals(shadowOf(webView).getLastLoadedUrl()));
        // An installed app without a launcher screen has nothing to open.
        bridge.startApplication("com.example.standin.sticker", "202");
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.startApplication("com.example.standin.camera", "203");
        assertEquals("market://details?id=com.example.standin.camera&referrer=utm_source%3Dmoreapps",
                shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> !server.getClickLog().isEmpty());
        assertTrue(server.getClickLog().get(0).contains("\"clickAppId\":203"));

        bridge.getImagePath("http://moreapp.vendor.example/standin/moreapp/icon_202.png", "i1");
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:showImage('i1','\\u002f"));

        // The list preloads its banners into the memory cache alone; the page still gets a file.
        load();
        String banner = "http://moreapp.vendor.example/standin/moreapp/banner_201.png";
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(banner, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        bridge.getImagePath(banner, "i2");
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:showImage('i2','\\u002f"));
    }

    @Test
    public void theListIsAskedForAtMostEveryTwelveHours() throws Exception {
        load();
        DatabaseHelper.getDatabase(app).saveApps(new ArrayList<AndroidApp>());
        assertEquals(0, load().size());

        RCAppsKeeper.setAndroidAppLastRequestTime(app, System.currentTimeMillis() - 13 * 3600 * 1000L);
        assertEquals(3, load().size());
    }

    @Test
    public void installedAppsGoLastInTheirOrderAndShowOpen() throws Exception {
        load();
        install("com.example.standin.collage");
        install("com.example.standin.camera");
        RCAppListActivity activity = Robolectric.buildActivity(RCAppListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getAdapter() != null);
        int[] order = new int[3];
        for (int i = 0; i < 3; i++) {
            order[i] = ((AndroidApp) list.getAdapter().getItem(i)).getAppId();
        }
        assertEquals("[202, 201, 203]", java.util.Arrays.toString(order));
        View last = list.getAdapter().getView(2, null, list);
        assertEquals(app.getString(R.string.com_nordetix_moreapp_app_item_open),
                ((TextView) last.findViewById(R.id.adapter_tv_free)).getText().toString());
    }

    /** Runs the JSON list load as its callers start it and gives what its callbacks get. */
    private List<AppInfo> load() throws Exception {
        final List<AppInfo> loaded = new ArrayList<AppInfo>();
        final boolean[] done = new boolean[1];
        LoadAndroidAppTask task = LoadAndroidAppTask.getInstance(app);
        task.addMoreAppsLoadingCallback(new MoreAppsLoadingCallbacks() {
            @Override
            public void onLoaded(List<? extends AppInfo> apps, boolean hasNewApps, String customJson) {
                loaded.addAll(apps);
                done[0] = true;
            }

            @Override
            public void onFailed() {
                done[0] = true;
            }
        });
        task.execute();
        waitFor(() -> done[0]);
        return loaded;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
