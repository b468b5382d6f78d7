/*
 * Describes a layout as one point list per block plus a minimum scale per block, and builds the
 * blocks from them. The list-of-paths createJigsawTemplate makes one path-loaded PointsJigsawBlock
 * per polygon inside a plain JigsawTemplate. getBlocks instead gives every block the same bitmap
 * and applies the stored shade, fixed-picture, border and rounding settings; the bitmap-based
 * createJigsawTemplate overloads wrap that result in a MirrorJigsawTemplate. Settings are copied
 * at creation, so they must be set before blocks are built.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.example.rcplatform.library_mirror.R;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PointsJigsawData extends AbsJigsawData {
    private static final long serialVersionUID = 1L;
    private Bitmap[] shadeInBlockBitmaps;
    private boolean isNeedFixedPic = false;
    private int fixedPosition = -1;
    private boolean needRound = false;
    private boolean isHasBoarder = false;

    private List<List<Point>> pointList;

    /**
     * Index-aligned with pointList; it needs at least as many entries as there are polygons.
     */
    private float[] minScales;

    private Bitmap fixedBitmap;

    public PointsJigsawData(int type, List<List<Point>> pointList, float[] minScales) {
        super(type);
        this.pointList = pointList;
        this.minScales = minScales;
        // One null slot per polygon, so getBlocks can index it before any setShadeBitmaps call.
        shadeBitmaps = new Bitmap[pointList.size()];
    }

    /**
     * The bitmap goes only to the block whose index equals fixedPosition, and only when the flag
     * is true.
     */
    public void setIsNeedFixedPic(boolean isNeedFixedPic, int fixedPosition, Bitmap bitmap) {
        this.isNeedFixedPic = isNeedFixedPic;
        this.fixedPosition = fixedPosition;
        this.fixedBitmap = bitmap;
    }

    public void setNeedRound(boolean needRound) {
        this.needRound = needRound;
    }

    @Override
    public Drawable getPreviewDrawable(Context ctx) {
        return ctx.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
    }

    private Bitmap[] shadeBitmaps;

    /**
     * The replacement array must be at least as long as pointList, or getBlocks fails on indexing.
     */
    public void setShadeBitmaps(Bitmap[] shadeBitmaps) {
        this.shadeBitmaps = shadeBitmaps;
    }

    public void setShadeInBlockBitmaps(Bitmap[] shadeInBlockBitmaps) {
        this.shadeInBlockBitmaps = shadeInBlockBitmaps;
    }

    @Override
    public JigsawTemplate createJigsawTemplate(Context ctx, List<String> paths) {
        Log.e("....", "....createJigsawTemplate");
        AbsJigsawBlock[] absJigsawBlockClasses = new AbsJigsawBlock[pointList.size()];
        for (int i = 0; i < pointList.size(); i++) {
            List<Point> points = pointList.get(i);
            String s = null;
            // When fewer paths than polygons are given, the remaining blocks get a null path and
            // start empty.
            if (i < paths.size()) {
                s = paths.get(i);
            }
            AbsJigsawBlock jigsawBlock = new PointsJigsawBlock(ctx, points, s);
            jigsawBlock.setMinScale(minScales[i]);
            absJigsawBlockClasses[i] = jigsawBlock;
        }
        JigsawTemplate jigsawTemplate = new JigsawTemplate(absJigsawBlockClasses);

        return jigsawTemplate;
    }

    @Override
    public int getImageCount() {
        return pointList.size();
    }

    public void setHasBoarder(boolean isHasBoarder) {
        this.isHasBoarder = isHasBoarder;
    }

    public JigsawTemplate createJigsawTemplate(Context context, Bitmap bitmap, String path) {
        PointsJigsawBlock[] blocks = getBlocks(context, bitmap);
        JigsawTemplate jigsawTemplate = new MirrorJigsawTemplate(context, blocks, path);
        return jigsawTemplate;
    }

    public JigsawTemplate createJigsawTemplate(Context context, Bitmap bitmap, XmlPullParser parser) {
        PointsJigsawBlock[] blocks = getBlocks(context, bitmap);
        JigsawTemplate jigsawTemplate = new MirrorJigsawTemplate(context, blocks, parser);
        return jigsawTemplate;
    }

    /**
     * Each block gets its index as its position, which PointsJigsawBlock compares with
     * fixedPosition when drawing.
     */
    public PointsJigsawBlock[] getBlocks(Context context, Bitmap bitmap) {
        PointsJigsawBlock[] blocks;
        blocks = new PointsJigsawBlock[pointList.size()];
        for (int i = 0; i < pointList.size(); i++) {
            List<Point> points = pointList.get(i);
            PointsJigsawBlock jigsawBlock = new PointsJigsawBlock(context, points, bitmap, i);
            jigsawBlock.setBlockShade(shadeBitmaps[i]);
            jigsawBlock.setMinScale(minScales[i]);
            if (isNeedFixedPic && i == fixedPosition) {
                jigsawBlock.setFixedPic(fixedBitmap, fixedPosition);
            }
            jigsawBlock.setHasBoarder(isHasBoarder);
            jigsawBlock.setNeedRound(needRound);
            blocks[i] = jigsawBlock;
        }
        return blocks;
    }
}
