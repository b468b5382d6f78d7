/*
 * Tests the PIP library's rules below the editor screen: touch hit-testing on a masked block, the
 * order of the template's operations, the saved flag, and redraws after the editor's cache is
 * cleared. Before each test, the files of one server template are copied into folder "t" in the
 * app's cache, and the save directory and the static picture width are set. Each test then builds
 * DrawBlock, ConfigManager data or a PipEditView directly on that folder name. It feeds them
 * single ACTION_DOWN events from down().
 */
package com.nordetix.photopiplib;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.photopiplib.bean.ConfigData;
import com.nordetix.photopiplib.manager.ConfigManager;
import com.nordetix.photopiplib.manager.DrawBlock;
import com.nordetix.photopiplib.manager.OperateBase;
import com.nordetix.photopiplib.zview.PipEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules beneath the editor, on a copy of a stand-in server template's files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipRulesTest {
    /**
     * The Robolectric application; its cache directory holds both the template copy and the save
     * directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unzippedTemplate() throws Exception {
        // "t" is the directory name that every test passes to DrawBlock and ConfigManager as the
        // template's folder.
        File folder = new File(app.getCacheDir(), "t");
        folder.mkdirs();
        // The path is resolved against the working directory of the test run, and only the entries
        // directly in that folder are copied.
        for (File file : new File("stubs/server/templates/0/2/1_Green/zip").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        PIP.initSaveDir(app.getCacheDir().getPath());
        // Constant.SPAWIDTH is static state shared with the library, so it is set here before any
        // block or view reads it.
        Constant.SPAWIDTH = 1080;
    }

    @Test
    public void aBlockTakesTheFingerWhereItsMaskIsOpaque() {
        // If the four numbers are left, top, width and height, the block spans 300 to 780 on each
        // axis with its centre at (540, 540). Then (540, 310) is 230 px from the centre, inside a
        // 240 px radius. (320, 320) is about 311 px away on the diagonal, so it lies inside the
        // square but outside the circle.
        DrawBlock block = new DrawBlock(app, 300, 300, 480, 480, "t", "mask.png", true);
        assertTrue(block.isTouch(down(540, 540)));
        assertTrue(block.isTouch(down(540, 310)));
        assertFalse(block.isTouch(down(320, 320)));  // inside the block, outside the round mask
        // x = 200 is left of the block's edge at 300.
        assertFalse(block.isTouch(down(200, 540)));
    }

    @Test
    public void theOperationsFollowTheTypesList() {
        ConfigData data = ConfigManager.getData(app, "t", true);
        // With unchanged data the operations come out in the order the copied config lists them.
        assertEquals("[blur, background, block, cover]", types(data));
        // setTypes replaces the order in the same ConfigData, and types() rebuilds the operation
        // list from it. The result follows the array, not a fixed order.
        data.setTypes(new String[]{"cover", "block", "background", "blur"});
        assertEquals("[cover, block, background, blur]", types(data));
    }

    @Test
    public void anEditClearsTheSavedFlag() {
        PipEditView view = new PipEditView(app);
        view.setData(ConfigManager.getListData(app, "t", ConfigManager.getData(app, "t", true), new String[]{""}, true));
        // The flag is preset to true, so the assertion can only pass if handling the touch writes
        // false.
        SharePrefUtil.setBoolean(app, "hassave", true);
        view.onTouchEvent(down(540, 540));
        assertFalse(SharePrefUtil.getBoolean(app, "hassave"));
    }

    @Test
    public void aRedrawQueuedWhenTheEditorClosesIsDropped() {
        PipEditView view = new PipEditView(app);
        view.setData(ConfigManager.getListData(app, "t", ConfigManager.getData(app, "t", true), new String[]{""}, true));
        // The clear runs before the looper is drained, so any redraw that setData posted runs
        // after it.
        view.clearCache();  // as EditActivity.onDestroy does
        // The test has no assertion: it passes as long as running the queued work throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Renders the operations' types in list order, as in "[blur, background, block, cover]", so
     * that a whole order is compared in one assertEquals.
     */
    private String types(ConfigData data) {
        List<String> types = new ArrayList<String>();
        for (OperateBase operation : ConfigManager.getListData(app, "t", data, new String[]{""}, true)) {
            types.add(operation.getType());
        }
        return types.toString();
    }

    /**
     * The down time is 0 and the event time is the current uptime. The metaState is 0.
     */
    private static MotionEvent down(float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
