/*
 * Runs the Font2 path end to end with real pixels: it enters a template, swaps in a built-in
 * background, saves, and checks the saved file, the media scan, the refresh broadcast, the
 * picture's size and the watermark's pixels, then that back closes the editor.
 */
package com.nordetix.rcfont;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.AdapterView;

import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.rcfont.activity.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawn with real pixels, so the saved picture can be looked at. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SaveTest extends FontTestBase {

    @Test
    public void saveWritesThePictureWithTheWatermarkIntoThePhotoFolderAndBackCloses() throws Exception {
        // Switches to Font2's config after setUp applied Font1's.
        useFeature(2);
        Intent intent = enterTemplate(109, 302);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor must save into the folder the library reports as its photo save path.
        File folder = new File(intent.getStringExtra("photoSaveRoot"));
        assertEquals(LAYOUT.getLayoutManager(app).getPhotoSaveUrl(), folder.getPath());

        // A built-in background, which this graphics mode draws (it cannot read the template's file).
        editor.findViewById(R.id.btn_pop_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> materials = (AdapterView<?>) editor.findViewById(R.id.lv_switch_material);
        // Waits until the material list has loaded its three entries, then picks the third.
        waitFor(() -> materials.getAdapter().getCount() == 3);
        materials.performItemClick(materials.getAdapter().getView(2, null, materials), 2, 2);

        shadowOf(editor).clickMenuItem(R.id.font_edit_save);
        // Exactly one file with the BestFont_ prefix must appear.
        File[] saved = folder.listFiles((dir, name) -> name.startsWith("BestFont_"));
        assertEquals(1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        // The last broadcast sent must be the photo refresh action.
        assertEquals(LAYOUT.ACTION.PHOTO_REFLESH_ACTION,
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The template is 170 x 227: the picture is the chosen save size wide and keeps that ratio.
        int width = SharePrefUtil.getInt(app, "savesize");
        assertEquals(width, picture.getWidth());
        // Height checked with 1% tolerance: a width of 1080 expects 1080 × 227 / 170 ≈ 1442.1,
        // within ±10.8.
        assertEquals(width * 227 / 170f, picture.getHeight(), width / 100f);
        // The watermark's dark band in the bottom right corner, over the picture's light ground.
        int mark = picture.getPixel(picture.getWidth() - 3, picture.getHeight() - 3);
        // The ground is sampled in the same column at four fifths of the height; the mark's red
        // channel must be more than 60 lower.
        int ground = picture.getPixel(picture.getWidth() - 3, picture.getHeight() * 4 / 5);
        assertTrue(Color.red(mark) < Color.red(ground) - 60);

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
