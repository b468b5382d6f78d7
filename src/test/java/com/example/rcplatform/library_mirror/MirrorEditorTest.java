/*
 * Drives the mirror editor along the full user path from MirrorTestBase and checks what a user
 * would see. It checks which effect is selected, how many blocks the template has, pixel colours
 * in a software render of the JigsawView, how a drag and a pinch move linked blocks, and what save
 * writes. The photo is red on its left half and blue on its right, so a pixel's colour tells which
 * half a block shows. Because draw paints white first, pure white marks places that no block
 * covers.
 */
package com.example.rcplatform.library_mirror;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.mirrorgrid.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.mirrorgrid.jigsaw.bean.PointsJigsawBlock;
import com.nordetix.mirrorgrid.jigsaw.widget.JigsawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorEditorTest extends MirrorTestBase {

    @Test
    public void opensWithTheTemplatesMirrorAndRedrawsTheChosenEffect() throws Exception {
        // Category row 0 and template 0 open with the mg_three_d_cube_move effect selected and
        // three point-shaped blocks.
        MirrorActivity editor = openEditor(0, 0, photo());
        assertTrue(editor.findViewById(R.id.ll_mirror_effects).findViewWithTag("mg_three_d_cube_move").isSelected());
        assertEquals(3, blocks(editor).length);
        assertTrue(blocks(editor)[0] instanceof PointsJigsawBlock);
        // 1080x540 for the 2:1 photo: the cube's corner is left blank, its middle shows the photo.
        Bitmap shown = draw(jigsaw(editor));
        assertEquals(Color.WHITE, shown.getPixel(5, 5));
        assertTrue(isPhoto(shown.getPixel(400, 135)));

        // Choosing an effect rebuilds the template, so blocks and the render are fetched again
        // after each choice.
        choose(editor, "mg_two_rect_normal_reverse");
        assertTrue(editor.findViewById(R.id.ll_mirror_effects).findViewWithTag("mg_two_rect_normal_reverse").isSelected());
        shown = draw(jigsaw(editor));
        // Each half shows the photo's middle, the right half mirrored: red blue | blue red.
        assertEquals(Color.RED, shown.getPixel(135, 270));
        assertEquals(Color.BLUE, shown.getPixel(405, 270));
        assertEquals(Color.BLUE, shown.getPixel(675, 270));
        assertEquals(Color.RED, shown.getPixel(945, 270));

        choose(editor, "mg_heart_normal_reverse");
        // Block 1 of the heart effect carries the HEART state, and the render then shows a blank
        // corner and the photo inside the shape.
        assertEquals(AbsJigsawBlock.BlockState.HEART, blocks(editor)[1].getBlockState());
        shown = draw(jigsaw(editor));
        assertEquals(Color.WHITE, shown.getPixel(5, 5));
        assertTrue(isPhoto(shown.getPixel(560, 300)));
    }

    @Test
    public void dragMovesEveryLinkedBlockWithItsMirrorFactorsAndPinchScalesThem() throws Exception {
        MirrorActivity editor = openEditor(0, 0, photo());
        choose(editor, "mg_two_rect_normal_reverse");
        JigsawView view = jigsaw(editor);
        AbsJigsawBlock[] blocks = blocks(editor);
        // dst is each block's image rectangle in view coordinates. Reading the lefts first means
        // only the change made by the drag is asserted.
        float left0 = blocks[0].getmMatrixHelper().dst.left;
        float left1 = blocks[1].getmMatrixHelper().dst.left;
        // A drag of 60 to the right on the left block moves the mirrored right one 60 to the left.
        long down = SystemClock.uptimeMillis();
        // All three events share one down time, so the view treats them as one gesture. (100, 100)
        // lies on block 0 in the left half.
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 160, 100, 0));
        // Block 0 follows the finger by +60, and its linked partner moves by -60 because of its
        // reversed x factor. The 0.01 delta absorbs float rounding.
        assertEquals(left0 + 60, blocks[0].getmMatrixHelper().dst.left, 0.01);
        assertEquals(left1 - 60, blocks[1].getmMatrixHelper().dst.left, 0.01);

        float width = blocks[0].getmMatrixHelper().dst.width();
        // Spreading the fingers from 300 to 450 apart is a factor of 1.5. The check only asks for
        // more than 1.3, then requires both linked blocks to end at the same width.
        pinch(view, 300, 450);
        assertTrue(blocks[0].getmMatrixHelper().dst.width() > width * 1.3f);
        assertEquals(blocks[0].getmMatrixHelper().dst.width(), blocks[1].getmMatrixHelper().dst.width(), 0.01);
    }

    @Test
    public void saveWritesTheMirrorIntoThePhotoFolderForTheMediaScannerAndBackCloses() throws Exception {
        // This uses category row 2 and template 1. It then switches to the two-rect effect so the
        // saved colours are predictable.
        MirrorActivity editor = openEditor(2, 1, photo());
        choose(editor, "mg_two_rect_normal_reverse");
        // Calling the options handler with a RoboMenuItem triggers save without inflating a menu.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.mirror_save));

        // The media scanner shadow records every scanned path. The first one is the saved file,
        // and it must sit in the layout library's photo save folder.
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(new File(LAYOUT.getLayoutManager(app).getPhotoSaveUrl()), saved.getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/jpeg"));

        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The image is SPAWIDTH wide and half as tall. Sampling at eighths of the width on the
        // middle row hits the centres of the four quarters. For example, width 1080 gives x 135,
        // 405, 675 and 945 at y 270, expected red, blue, blue, red.
        int width = ConstantLayoutLib.SPAWIDTH;
        assertEquals(width, image.getWidth());
        assertEquals(width / 2, image.getHeight());
        // isRed and isBlue are used instead of exact colours because JPEG compression shifts pixel
        // values.
        assertTrue(isRed(image.getPixel(width / 8, width / 4)));
        assertTrue(isBlue(image.getPixel(width * 3 / 8, width / 4)));
        assertTrue(isBlue(image.getPixel(width * 5 / 8, width / 4)));
        assertTrue(isRed(image.getPixel(width * 7 / 8, width / 4)));

        // android.R.id.home is the action bar's up item, and it must finish the editor.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(editor.isFinishing());
    }

    /**
     * Renders the view at its current laid-out size onto a white fill, so any pixel that no block
     * paints reads exactly Color.WHITE.
     */
    private static Bitmap draw(JigsawView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Sends one finger down, then a second pointer down, then ten moves that widen the gap
     * linearly, then the second pointer up and the final up. For example, 300 to 450 puts the
     * fingers 375 apart at step 5.
     */
    private static void pinch(JigsawView view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_DOWN, 1, from));
        // The pointer index is packed into the action's index bits, which tells the view that
        // pointer 1 is the one going down or up.
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from));
        for (int step = 1; step <= 10; step++) {
            // (to - from) * step is float arithmetic, so each step adds exactly 15 for 300 to 450,
            // with no integer truncation.
            view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 2, from + (to - from) * step / 10));
        }
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to));
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_UP, 1, to));
    }

    /** Fingers placed symmetrically around (540, 270), the given distance apart on x. */
    private static MotionEvent twoFingers(long down, int action, int count, float distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits left of x 540 and pointer 1 to its right, so the gap equals distance
            // and the centre never moves. A distance of 300 gives x 390 and 690.
            coords[i].x = 540 + (i == 0 ? -distance / 2 : distance / 2);
            coords[i].y = 270;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Only eventTime changes per call. The trailing arguments set meta and button state 0,
        // precision 1 on both axes, and device, edge flags, source and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static boolean isPhoto(int pixel) {
        return isRed(pixel) || isBlue(pixel);
    }

    private static boolean isRed(int pixel) {
        // The thresholds tolerate antialiasing at block edges and JPEG drift. Green is not
        // checked.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }
}
