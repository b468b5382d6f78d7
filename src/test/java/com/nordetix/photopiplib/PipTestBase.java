package com.nordetix.photopiplib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nordetix.bestfont.pipConfigUtil.PIPCategoryImpl;

import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.TemplateLibraryTestBase;
import com.nordetix.layoutlib.activitys.DownloadActivityLayoutLib;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.activitys.MainActivityLayoutLib;
import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.fragment.MainFragmentLayoutLib;
import com.nordetix.photopiplib.activitys.EditActivity;
import com.nordetix.photopiplib.zview.JigsawLayout;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The PIP feature's chain: a category, the download screen of its first server template, the
 * download, and a photo picked from the album, which hands over to the editor through
 * PIPDownloadImpl.
 */
public abstract class PipTestBase extends TemplateLibraryTestBase {
    /** A 400x200 photo: blue left half, yellow right half, a red 40x40 square in the middle. */
    protected File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 0, 200, 200, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(200, 0, 400, 200, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(180, 80, 220, 120, paint);
        File file = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The download screen of the category's first template, as the user opens it: the category row, then the template. */
    protected DownloadActivityLayoutLib startDownloadScreen(int type) throws Exception {
        CategoryActivityLayoutLib category = Robolectric.buildActivity(CategoryActivityLayoutLib.class).setup().get();
        List<PipType> types = new PIPCategoryImpl().getCategoryList();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getRequestType() == type) {
                ((ListView) category.findViewById(R.id.lv_pip_list)).performItemClick(null, i, 0);
            }
        }
        MainActivityLayoutLib tabs = Robolectric.buildActivity(MainActivityLayoutLib.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        RecyclerView found = null;
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragmentLayoutLib) {
                found = (RecyclerView) fragment.getView().findViewById(R.id.id_main_filter_grid);
            }
        }
        final RecyclerView grid = found;
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(DownloadActivityLayoutLib.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    /** Taps download and waits for the camera and album row. */
    protected static void download(final DownloadActivityLayoutLib screen) throws Exception {
        screen.findViewById(R.id.cpb_circularButton).performClick();
        waitFor(() -> screen.findViewById(R.id.id_plugin_pre_layout_ll).getVisibility() == View.VISIBLE);
    }

    /** Taps the album and answers with the photo: the Intent PIPDownloadImpl fires. */
    protected static Intent pickFromAlbum(DownloadActivityLayoutLib screen, File photo) {
        screen.findViewById(R.id.id_plugin_pre_iv_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The editor on a downloaded template of the category, with the photo. */
    protected EditActivity startEditor(int type) throws Exception {
        DownloadActivityLayoutLib screen = startDownloadScreen(type);
        download(screen);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, pickFromAlbum(screen, photo())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** The picture as the editor saves it: its view drawn on a SPAWIDTH square. */
    protected static Bitmap picture(EditActivity editor) {
        View view = ((JigsawLayout) editor.findViewById(com.nordetix.photopiplib.R.id.jl_root)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(Constant.SPAWIDTH, Constant.SPAWIDTH, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour at a point given in the 1080-wide design size. */
    protected static int pixel(Bitmap picture, int x, int y) {
        float k = Constant.SPAWIDTH / 1080f;
        return picture.getPixel((int) (x * k), (int) (y * k));
    }

    /** Equal colours, give or take what filtering and 16-bit colour change. */
    protected static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) > 12) {
                throw new AssertionError(Integer.toHexString(expected) + " expected, was " + Integer.toHexString(actual));
            }
        }
    }

    private static long eventTime;

    /** A touch on the editor's view; points are in the 1080-wide design size. */
    protected static void touch(View view, int action, int... xy) {
        float k = Constant.SPAWIDTH / 1080f;
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i] * k;
            coords[i].y = xy[2 * i + 1] * k;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        eventTime += 16;
        view.dispatchTouchEvent(MotionEvent.obtain(0, eventTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
