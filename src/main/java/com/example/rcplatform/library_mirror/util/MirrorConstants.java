/*
 * Holds shared storage paths and effect names for the mirror feature and computes rectangle
 * regions that split a width by height area into halves and quarters.
 */
package com.example.rcplatform.library_mirror.util;

import android.os.Environment;

public class MirrorConstants {

    /**
     * Both directories are built from the external storage root when the class loads, each ending
     * in a slash.
     */
    public static final String mirrorDir = Environment.getExternalStorageDirectory().getPath() + "/Mirror/";

    public static final String filterBitmapDir = Environment.getExternalStorageDirectory().getPath() + "/PicsCollage/filterBitmap/";

    /**
     * Seventeen names in a public, non-final array, so any writer changes them for every reader.
     */
    public static String[] effectNames = {
            "mg_heart_normal_reverse",
            "mg_heart_reverse_normal",
            "mg_three_d_mirrorgrid_move",
            "mg_three_d_quadrangle1_move",
            "mg_three_d_quadrangle2_move",
            "mg_three_d_triangle_move",
            "mg_three_d_cube_move",
            "mg_three_d_three_rect_move",
            "mg_three_d_hexagon_move",
            "mg_hollow_normal_reverse_normal_reverse",
            "mg_hollow_reverse_normal_reverse_normal",
            "mg_hollow_normal_normal_reverse_reverse",
            "mg_hollow_reverse_reverse_normal_normal",
            "mg_bulge_normal_reverse_normal_reverse",
            "mg_bulge_reverse_normal_reverse_normal",
            "mg_bulge_normal_normal_reverse_reverse",
            "mg_bulge_reverse_reverse_normal_normal"};

    /**
     * Twelve names, in the same writable form as effectNames.
     */
    public static String[] rectEffectNames = {
            "mg_two_rect_normal_reverse",
            "mg_two_rect_reverse_normal",
            "mg_two_rect_normal_reversehandstand",
            "mg_two_rect_normal_handstand_vertical",
            "mg_two_rect_handstand_normal_vertical",
            "mg_two_rect_normal_handstand_reverse_vertical",
            "mg_four_rect_normal_reverse_reversehandstand_handstand",
            "mg_four_rect_reverse_normal_handstand_reversehandstand",
            "mg_four_rect_handstand_reversehandstand_reverse_narmal",
            "mg_four_rect_reversehandstand_handstand_narmal_reverse",
            "mg_four_rect_narmal_reverse_narmal_reverse",
            "mg_four_rect_reverse_narmal_reverse_narmal"};

    /**
     * Each region is a flat array of left, top, right, bottom quadruples: two side-by-side halves,
     * two stacked halves, then four quarters ordered top-left, top-right, bottom-right,
     * bottom-left. For width 100 and height 60 the first is {0,0,50,60, 50,0,100,60}. Integer
     * division puts odd leftovers in the right or lower part: width 101 gives 0 to 50 and 50 to
     * 101.
     */
    public static int[][] buildRegions(int width, int height) {
        int[] twoRectRegion = new int[]{
                0, 0, width / 2, height,
                width / 2, 0, width, height,
        };
        int[] twoParallelRegion = new int[]{
                0, 0, width, height / 2,
                0, height / 2, width, height,
        };
        int[] fourRectRegion = new int[]{
                0, 0, width / 2, height / 2,
                width / 2, 0, width, height / 2,
                width / 2, height / 2, width, height,
                0, height / 2, width / 2, height,
        };
        int[][] regio = new int[][]{
                twoRectRegion, twoParallelRegion, fourRectRegion
        };
        return regio;
    }

}
