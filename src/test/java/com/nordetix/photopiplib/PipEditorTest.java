/*
 * Runs EditActivity on server templates of categories 2, 3 and 4 and reads the composed picture at
 * chosen points. The tests cover the layers of the composition, a two-finger pinch that enlarges
 * the photo and a one-finger drag that moves it, and the blur slider redrawing the backdrop on
 * release. Saving writes one square picture at Constant.SPAWIDTH, hands it to the media scanner
 * and broadcasts a refresh; a second save is refused. startEditor, picture, pixel, touch and
 * assertNear come from PipTestBase.
 */
package com.nordetix.photopiplib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.photopiplib.activitys.EditActivity;
import com.nordetix.photopiplib.zview.JigsawLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipEditorTest extends PipTestBase {
    private static final int PLATE = 0xff1dc94f; // stubs/server/templates/0/2/1_Green: its background plate

    @Test
    public void editorComposesTheTemplateAndTheFingersMoveAndScaleThePhoto() throws Exception {
        EditActivity editor = startEditor(2);
        Bitmap picture = picture(editor);
        assertNear(Color.BLUE, pixel(picture, 50, 50));        // the blurred photo behind
        assertNear(PLATE, pixel(picture, 270, 540));           // the background around the block
        assertNear(PLATE, pixel(picture, 320, 320));           // inside the block, outside its mask
        assertNear(Color.RED, pixel(picture, 540, 540));       // the photo in the mask
        assertNear(Color.YELLOW, pixel(picture, 610, 540));
        assertNear(Color.WHITE, pixel(picture, 540, 950));     // the cover

        View view = ((JigsawLayout) editor.findViewById(R.id.jl_root)).getChildAt(0);
        // The first finger goes down at the centre of the mask, where the photo shows red.
        touch(view, MotionEvent.ACTION_DOWN, 540, 540);
        // The shifted index marks pointer 1 as the finger going down, 400 px right of the first.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 540, 540, 940, 540);
        // Eight steps of (15, 60) take the second finger to (1060, 1020); its distance from the
        // first grows from 400 to about 708, the root of 520² + 480², a spread of about 1.77
        // times.
        for (int i = 1; i <= 8; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 540, 540, 940 + 15 * i, 540 + 60 * i);
        }
        // Lifts pointer 1, then the first finger.
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 540, 540, 1060, 1020);
        touch(view, MotionEvent.ACTION_UP, 540, 540);
        shadowOf(editor.getMainLooper()).idle();
        // The point 70 px right of centre, yellow before, now falls in the photo's red, so the
        // photo grew.
        assertNear(Color.RED, pixel(picture(editor), 610, 540));

        touch(view, MotionEvent.ACTION_DOWN, 540, 540);
        // One finger dragged left by 200 px in 20-px steps.
        for (int x = 520; x >= 340; x -= 20) {
            touch(view, MotionEvent.ACTION_MOVE, x, 540);
        }
        touch(view, MotionEvent.ACTION_UP, 340, 540);
        shadowOf(editor.getMainLooper()).idle();
        // The centre now shows yellow, so the photo moved with the finger.
        assertNear(Color.YELLOW, pixel(picture(editor), 540, 540));
    }

    @Test
    public void releasingTheBlurSliderReblursTheBackdrop() throws Exception {
        final EditActivity editor = startEditor(3);
        // Yellow at this point before the slider is touched.
        assertNear(Color.YELLOW, pixel(picture(editor), 621, 54));

        SeekBar slider = (SeekBar) editor.findViewById(R.id.sb_pip_blur);
        // The slider starts at 10.
        assertEquals(10, slider.getProgress());
        long now = android.os.SystemClock.uptimeMillis();
        // Touches the far right end of the track; a DOWN and an UP 50 ms apart form a tap.
        float x = slider.getWidth() - 1, y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The tap at the end sets 25.
        assertEquals(25, slider.getProgress());
        // The reblur lands later, so the test waits until the blue channel at that point rises
        // above 12.
        waitFor(() -> Color.blue(pixel(picture(editor), 621, 54)) > 12);
    }

    @Test
    public void saveWritesTheSquarePictureOnceAndHomeCloses() throws Exception {
        final EditActivity editor = startEditor(4);
        File folder = new File(LAYOUT.getLayoutManager(app).getPhotoSaveUrl());
        folder.mkdirs();
        // Snapshot of the save folder, so only files added by this save are counted.
        java.util.List<File> saved = new java.util.ArrayList<File>(java.util.Arrays.asList(folder.listFiles()));
        // The pip_share item triggers the save.
        shadowOf(editor).clickMenuItem(R.id.pip_share);
        waitFor(() -> "save success".equals(ShadowToast.getTextOfLatestToast()));

        java.util.List<File> now = new java.util.ArrayList<File>(java.util.Arrays.asList(folder.listFiles()));
        now.removeAll(saved);
        // Exactly one new file.
        assertEquals(1, now.size());
        File picture = now.get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the image's size, without decoding its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), size);
        assertEquals(Constant.SPAWIDTH, size.outWidth);
        assertEquals(Constant.SPAWIDTH, size.outHeight);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getAbsolutePath()));
        boolean refreshed = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            refreshed |= "photo_reflesh_action".equals(intent.getAction());
        }
        assertTrue(refreshed);

        // A second press shows edit_hassave_tip and writes nothing: the folder holds one file more
        // than before.
        shadowOf(editor).clickMenuItem(R.id.pip_share);
        assertEquals(editor.getString(R.string.edit_hassave_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(saved.size() + 1, folder.listFiles().length);

        // Home finishes the editor and logs the interstitial message, found anywhere in the log.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        boolean backAd = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            backAd |= "Call back interstitial".equals(item.msg);
        }
        assertTrue(backAd);
    }
}
