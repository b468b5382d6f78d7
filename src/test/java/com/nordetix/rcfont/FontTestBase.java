package com.nordetix.rcfont;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.TemplateLibraryTestBase;
import com.nordetix.layoutlib.activitys.DownloadActivityForFontLayoutLib;
import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.manager.LayoutConfig;
import com.nordetix.layoutlib.utils.GsonUtil;
import com.nordetix.layoutlib.volley.VolleyRequestListener;
import com.nordetix.rcfont.Util.AppDataInitManager;
import com.nordetix.rcfont.Util.RequestUtils;
import com.nordetix.rcfont.configUtil.DownloadIm;
import com.nordetix.rcfont.configUtil.Font1CategoryIm;
import com.nordetix.rcfont.configUtil.Font1MianIm;
import com.nordetix.rcfont.configUtil.Font2CategoryIm;
import com.nordetix.rcfont.configUtil.Font2MianIm;
import com.nordetix.rcfont.configUtil.PhotoShowIm;
import com.nordetix.rcfont.db.FontDatabase;
import com.nordetix.rcfont.db.MaterialDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server and the library set up as the app does, with the Font1 button's config
 * (Font2's on request), its folders and shipped fonts in place.
 */
public abstract class FontTestBase extends TemplateLibraryTestBase {

    @Before
    public void setUpFont() throws Exception {
        useFeature(1);
        // Each test starts as a fresh install: no font or material database, no unpacked files.
        for (Class<?> database : new Class<?>[]{FontDatabase.class, MaterialDatabase.class}) {
            Field instance = database.getDeclaredField("mHelper");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app.deleteDatabase("fontphoto_sticker.db");
        app.deleteDatabase("materialpic.db");
        delete(new File(Constants.TEXT_UNZIP_DIR));
        delete(new File(Constants.MATERIAL_PATH));
        Constants.initDir();
        AppDataInitManager.getInstance(app).initFont(app);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    /** Configures the library as home's Font1 or Font2 button does. */
    protected void useFeature(int font) {
        LAYOUT.init(app, new LayoutConfig.Builder(app)
                .categoryClassName((font == 1 ? Font1CategoryIm.class : Font2CategoryIm.class).getName())
                .mianClassName((font == 1 ? Font1MianIm.class : Font2MianIm.class).getName())
                .downloadClassName(DownloadIm.class.getName())
                .photoShowClassName(PhotoShowIm.class.getName())
                .eventName("Font" + font)
                .downloadPageType(2)
                .build());
    }

    /** The server's list of one category, asked as the font store asks (RequestUtils). */
    protected static WPDataResponse list(int appId, int type) throws Exception {
        final String[] reply = new String[1];
        RequestUtils.getInstance().setDownLoad(LAYOUT.getApplicationContext(), new VolleyRequestListener() {
            public void onSuccess(String response, int code) {
                reply[0] = response;
            }

            public void onFail(String response, int code) {
            }

            public void onError(VolleyError error, int code) {
            }
        }, appId, type, 0, 0);
        waitFor(() -> reply[0] != null);
        return (WPDataResponse) GsonUtil.jsonToBean(reply[0], WPDataResponse.class);
    }

    /**
     * Downloads the first template of a category on the font download screen and presses its
     * enter button: the editor's Intent, as DownloadIm fires it.
     */
    protected Intent enterTemplate(int appId, int type) throws Exception {
        WPDataResponse.WPDataDetail detail = list(appId, type).getList().get(0);
        final DownloadActivityForFontLayoutLib download = Robolectric.buildActivity(DownloadActivityForFontLayoutLib.class,
                new Intent(app, DownloadActivityForFontLayoutLib.class).putExtra("dataDetail", detail)).setup().get();
        final View enter = download.findViewById(com.nordetix.layoutlib.R.id.bt_lib_enter);
        if (enter.getVisibility() != View.VISIBLE) {
            download.findViewById(com.nordetix.layoutlib.R.id.cpb_circularButton).performClick();
            waitFor(() -> enter.getVisibility() == View.VISIBLE);
        }
        enter.performClick();
        return shadowOf(download).getNextStartedActivity();
    }

    /** A finger put down at (x, y) of the view, moved by (dx, dy) in four steps, and lifted. */
    protected static void drag(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / 4, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
