/*
 * Tests the editor's tools through openEditor(version), which opens the editor in the mode that
 * version selects; 101 puts the photo over the template and 103 swaps them. Each test works the
 * alpha sliders, the blend list, the eraser with undo and reset, saving, or the cut screen, then
 * reads the composited pixel at the layout or the bitmaps it keeps. The cut test carries
 * PathCutActivity's result back into the editor by hand with receiveResult, the way the system
 * would.
 */
package com.nordetix.doubleexposurelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nordetix.doubleexposurelib.ui.DoubleExposureActivity;
import com.nordetix.doubleexposurelib.ui.PathCutActivity;
import com.nordetix.doubleexposurelib.ui.widget.DoubleExposureLayout;
import com.nordetix.doubleexposurelib.ui.widget.JigsawLayout;
import com.nordetix.layoutlib.ConstantLayoutLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoubleExposureEditorTest extends DoubleExposureTestBase {

    @Test
    public void theAlphaPanelSetsEachLayersOpacity() throws Exception {
        DoubleExposureActivity editor = openEditor(101);
        View layout = editor.findViewById(R.id.double_exposure_layout);
        ((SeekBar) editor.findViewById(R.id.overlay_alpha_seekbar)).setProgress(80);
        assertOver(PHOTO_COLOR, 80, TEMPLATE_COLOR, pixel(layout));
        ((SeekBar) editor.findViewById(R.id.underlay_alpha_seekbar)).setProgress(0);
        ((SeekBar) editor.findViewById(R.id.overlay_alpha_seekbar)).setProgress(100);
        // With the underlay at 0 and the overlay at 100, only the photo colour remains.
        assertEquals(PHOTO_COLOR, pixel(layout));
    }

    /**
     * The blend is computed by OpenGL; the host has no GL driver, so its pixels are whatever the
     * read-back gives, and the test follows where the result goes.
     */
    @Test
    public void theBlendListBlendsTheVisibleLayersAndNoneShowsTheLayersAgain() throws Exception {
        final DoubleExposureActivity editor = openEditor(103);
        DoubleExposureLayout layout = (DoubleExposureLayout) editor.findViewById(R.id.double_exposure_layout);
        // The unblended composite is kept so that choosing None can be compared against it.
        int layers = pixel(layout);
        Bitmap overlay = layout.getVisibleOverlayBitmapWithAlpha();
        // The unsigned shift takes the top byte, the alpha: 50% of 255 is 127.5, which ends up as
        // 127.
        assertEquals(127, overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2) >>> 24);
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.blend_filter_list);
        // Position 2 is a blend entry; position 0 is None.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter_icon).performClick();
        // The blend runs in the background; the test waits until the loading view is gone and the
        // result image is set.
        waitFor(() -> editor.findViewById(R.id.loading).getVisibility() == View.GONE
                && ((ImageView) editor.findViewById(R.id.display_image)).getDrawable() != null);
        Bitmap blend = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.display_image)).getDrawable()).getBitmap();
        assertEquals(layout.getWidth(), blend.getWidth());
        // The blended image is shown in place of the layers, so the layout's centre pixel is the
        // blend's centre pixel.
        assertEquals(blend.getPixel(blend.getWidth() / 2, blend.getHeight() / 2), pixel(layout));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_icon).performClick();
        // Choosing None removes the blend and shows the saved layer composite again.
        assertEquals(layers, pixel(layout));
    }

    @Test
    public void theEraserErasesTheOverlayWithUndoAndReset() throws Exception {
        DoubleExposureActivity editor = openEditor(103);
        DoubleExposureLayout layout = (DoubleExposureLayout) editor.findViewById(R.id.double_exposure_layout);
        editor.findViewById(R.id.eraser).performClick();
        // The eraser's setup is posted, so the looper is drained before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        int layers = pixel(layout);
        rub(layout);
        // In version 103 the template lies on top, so erasing it at the centre reveals the photo
        // beneath.
        assertEquals(PHOTO_COLOR, pixel(layout));
        editor.findViewById(R.id.undo).performClick();
        // Undo removes the single stroke.
        assertEquals(layers, pixel(layout));
        rub(layout);
        rub(layout);
        // Reset clears every stroke, here two, in one step.
        editor.findViewById(R.id.reset).performClick();
        assertEquals(layers, pixel(layout));

        // A second click turns the eraser off, so the stroke that follows leaves the layers as
        // they are.
        editor.findViewById(R.id.eraser).performClick();
        rub(layout);
        assertEquals(layers, pixel(layout));
    }

    @Test
    public void doneSavesIntoThePhotoFolderAndBackKeepsTheSavedResult() throws Exception {
        final DoubleExposureActivity editor = openEditor(101);
        int shown = pixel(editor.findViewById(R.id.double_exposure_layout));
        shadowOf(editor).clickMenuItem(R.id.action_done);
        // Saving finishes in the background; the result intent appears only once the file is
        // written.
        waitFor(() -> shadowOf(editor).getResultIntent() != null);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File saved = new File(shadowOf(editor).getResultIntent().getStringExtra(DoubleExposureActivity.EXTRA_DOUBLE_EXPOSURE_RESULT_SAVE_PATH));
        // The file is written directly into the library's photo save folder.
        assertEquals(new File(ConstantLayoutLib.PHOTO_SAVE_DIR), saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The shown colour at full opacity over a transparent background must come out unchanged
        // in the saved file.
        assertOver(shown, 100, 0, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        assertEquals(editor.getString(R.string.image_save_to_album_already), ShadowToast.getTextOfLatestToast());
        // The saved path is passed to the media scanner so it shows up in the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        editor.onBackPressed();
        // Back after a save keeps RESULT_OK instead of turning it into a cancel.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theCutScreenCutsTheOverlayAlongTheDrawnPath() throws Exception {
        DoubleExposureActivity editor = openEditor(101);
        DoubleExposureLayout layout = (DoubleExposureLayout) editor.findViewById(R.id.double_exposure_layout);
        // Calling the handler directly starts the cut screen with the current overlay.
        editor.onCutClick();
        Intent cut = shadowOf(editor).getNextStartedActivity();
        PathCutActivity cutter = Robolectric.buildActivity(PathCutActivity.class, cut).setup().get();
        View cutView = ((JigsawLayout) cutter.findViewById(R.id.cut_layout)).getChildAt(0);
        // Traces a closed 20 × 20 square from the origin of the cut view.
        touch(cutView, MotionEvent.ACTION_DOWN, 0, 0);
        touch(cutView, MotionEvent.ACTION_MOVE, 20, 0);
        touch(cutView, MotionEvent.ACTION_MOVE, 20, 20);
        touch(cutView, MotionEvent.ACTION_MOVE, 0, 20);
        touch(cutView, MotionEvent.ACTION_UP, 0, 20);
        shadowOf(cutter).clickMenuItem(R.id.action_done);
        assertTrue(cutter.isFinishing());

        // The cutter's result is handed back by hand so the editor applies the cut to its overlay.
        shadowOf(editor).receiveResult(cut, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());
        Bitmap overlay = layout.getOverlayBitmap();
        // (5, 5) lies inside the drawn square and keeps the photo.
        assertEquals(PHOTO_COLOR, overlay.getPixel(5, 5));
        // (35, 35) lies outside the square and is cleared to fully transparent.
        assertEquals(0, overlay.getPixel(35, 35));
    }

    /**
     * A short stroke through the layout's centre.
     */
    private static void rub(View view) {
        // A 4-pixel horizontal stroke, from x − 2 to x + 2, across the view's centre.
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        touch(view, MotionEvent.ACTION_DOWN, x - 2, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 2, y);
        touch(view, MotionEvent.ACTION_UP, x + 2, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the event is recycled once it
        // has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
