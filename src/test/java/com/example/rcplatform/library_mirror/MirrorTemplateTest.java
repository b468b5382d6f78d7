/*
 * Checks the mirror template model directly, without any activity. It covers point templates
 * parsed from XML and shaped by the photo's aspect ratio, the hollow model used when a template
 * can't be parsed, and the directions and flips that one effect name gives four rect blocks. It
 * also covers how buildRegions splits a canvas, how a rect block clamps its image, and hit tests
 * on a point block. Every test uses one blank 200x100 bitmap, so only geometry is checked.
 */
package com.example.rcplatform.library_mirror;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.example.rcplatform.library_mirror.parser.XmlLoader;
import com.example.rcplatform.library_mirror.util.MirrorConstants;
import com.nordetix.mirrorgrid.jigsaw.bean.Direction;
import com.nordetix.mirrorgrid.jigsaw.bean.MirrorJigsawTemplate;
import com.nordetix.mirrorgrid.jigsaw.bean.MirrorRectInnerJigsawData;
import com.nordetix.mirrorgrid.jigsaw.bean.MirrorRectJigsawBlock;
import com.nordetix.mirrorgrid.jigsaw.bean.PointsJigsawBlock;
import com.nordetix.mirrorgrid.mirror.util.PointJigsawTemplateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTemplateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the 2:1 size matters here; the pixels stay blank.
     */
    private final Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    @Test
    public void aTemplatesShapeFitsThePhotoAndABrokenOneFallsBackToTheHollowModel() throws Exception {
        String cube = "file://" + new File("stubs/server/templates/105/10/13_Rose/zip/mg_three_d_cube_move.xml").getAbsolutePath();
        // The last argument is the photo's width over height. At 2, the first of three shapes is a
        // diamond centred on x 540 that reaches from y 0 down to y 270.
        List<List<Point>> wide = PointJigsawTemplateUtil.loadingTemplateXml(app, XmlLoader.openXmlParser(app, cube), 2f);
        assertEquals(3, wide.size());
        assertEquals(Arrays.asList(new Point(540, 0), new Point(1080, 135), new Point(540, 270), new Point(0, 135)), wide.get(0));
        // At ratio 0.5 the second point moves from (1080, 135) to (540, 270), so the result
        // depends on the ratio passed.
        List<List<Point>> tall = PointJigsawTemplateUtil.loadingTemplateXml(app, XmlLoader.openXmlParser(app, cube), 0.5f);
        assertEquals(new Point(540, 270), tall.get(0).get(1));

        File broken = new File(app.getCacheDir(), "broken.xml");
        FileWriter writer = new FileWriter(broken);
        // This point has no y, so the file is malformed. Loading it yields the four-shape hollow
        // model instead of an error, and the first shape is a trapezoid along the top edge.
        writer.write("<template><block><point x=\"1\"/></block></template>");
        writer.close();
        List<List<Point>> hollow = PointJigsawTemplateUtil.loadingTemplateXml(app,
                XmlLoader.openXmlParser(app, "file://" + broken.getPath()), 1f);
        assertEquals(4, hollow.size());
        assertEquals(Arrays.asList(new Point(0, 0), new Point(1080, 0), new Point(810, 270), new Point(270, 270)), hollow.get(0));
    }

    @Test
    public void anEffectsOpBlocksFlipTheirBlocksAndLinkTheirMoves() {
        // Index 2 of buildRegions is the four-quarter layout of the 1080x540 canvas.
        MirrorJigsawTemplate template = (MirrorJigsawTemplate) new MirrorRectInnerJigsawData(0,
                MirrorConstants.buildRegions(1080, 540)[2], new float[]{1, 1, 1, 1})
                .createJigsawTemplate(app, photo, "mg_four_rect_normal_reverse_reversehandstand_handstand");
        // The map for block 1 gives every block's x and y factors when block 1 is dragged: block 0
        // moves with x reversed and block 2 with y reversed.
        Map<Integer, Direction> moves = template.getTemplateMap().get(1);
        assertEquals(4, moves.size());
        assertEquals(-1, moves.get(0).getxDirection());
        assertEquals(1, moves.get(0).getyDirection());
        assertEquals(1, moves.get(2).getxDirection());
        assertEquals(-1, moves.get(2).getyDirection());

        // These are the expected signs of MSCALE_X and MSCALE_Y, in pairs per block: block 0 is
        // unflipped, block 1 is flipped on x, block 2 on both axes and block 3 on y. A negative
        // scale marks a flip.
        int[] signs = {1, 1, -1, 1, -1, -1, 1, -1};
        for (int i = 0; i < 4; i++) {
            float[] values = new float[9];
            template.getBlocks()[i].getmMatrixHelper().getMatrix().getValues(values);
            assertEquals(signs[i * 2], Math.signum(values[Matrix.MSCALE_X]), 0);
            assertEquals(signs[i * 2 + 1], Math.signum(values[Matrix.MSCALE_Y]), 0);
        }
    }

    @Test
    public void regionsSplitTheCanvasAndBlocksKeepTheirImageCoveringThem() {
        // Each rect is four ints: left, top, right, bottom. The odd sizes show the rounding: 101
        // splits at 50 and 61 splits at 30, and the second part always runs to the full edge.
        int[][] regions = MirrorConstants.buildRegions(101, 61);
        assertArrayEquals(new int[]{0, 0, 50, 61, 50, 0, 101, 61}, regions[0]);
        assertArrayEquals(new int[]{0, 0, 101, 30, 0, 30, 101, 61}, regions[1]);
        assertArrayEquals(new int[]{0, 0, 50, 30, 50, 0, 101, 30, 50, 30, 101, 61, 0, 30, 50, 61}, regions[2]);

        // The 2:1 photo fills a square block 1080 wide: it moves sideways only, up to its edges.
        MirrorRectJigsawBlock block = new MirrorRectJigsawBlock(app, photo, new Rect(0, 0, 540, 540), 0);
        // A move of (1000, 50) leaves dst unchanged at 0 to 1080 wide, because the image can't
        // move right past the block's left edge and can't move vertically at all.
        block.onMove(1000, 50);
        assertEquals(new android.graphics.RectF(0, 0, 1080, 540), block.getmMatrixHelper().dst);
        // Moving far left stops where the image's right edge meets the block's right edge at 540.
        block.onMove(-2000, 0);
        assertEquals(540, block.getmMatrixHelper().dst.right, 0.01);

        // A right triangle with legs along the top and left edges. (100, 100) is inside it, and
        // (1000, 1000) lies beyond the hypotenuse x + y = 1080.
        PointsJigsawBlock triangle = new PointsJigsawBlock(app,
                Arrays.asList(new Point(0, 0), new Point(1080, 0), new Point(0, 1080)), photo, 0);
        assertTrue(triangle.contains(100, 100));
        assertFalse(triangle.contains(1000, 1000));
    }
}
