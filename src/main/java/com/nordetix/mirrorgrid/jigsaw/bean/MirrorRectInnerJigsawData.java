/*
 * Turns a flat list of rectangle coordinates and per-block minimum scales into a
 * MirrorJigsawTemplate of MirrorRectJigsawBlock instances, one block per rectangle. Each building
 * overload first unpacks rectDatas four ints at a time into Rects. It then builds one block per
 * Rect from the same image source, a path or a bitmap, gives it the matching minScales entry, and
 * wraps the blocks in a template. The heart bitmap arrays are read only by the bitmap-and-name
 * overload when the name contains "heart", so their setters must run before that call.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.example.rcplatform.library_mirror.R;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MirrorRectInnerJigsawData extends AbsJigsawData {

    private static final long serialVersionUID = 1L;

    /**
     * Four ints per block in Rect constructor order (left, top, right, bottom); length / 4 is the
     * block count, so trailing ints beyond a multiple of four are dropped.
     */
    private int[] rectDatas;

    /**
     * Per-block heart overlays, indexed like the rectangles; each array needs an entry for every
     * block before a heart template is built from a bitmap.
     */
    private Bitmap heartBitmaps[];
    private Bitmap heartShadebitmaps[];
    private Bitmap heartBorderbitmaps[];
    private Bitmap heartCenterLineBitmaps[];

    /**
     * Indexed by block number, so it needs at least as many entries as there are rectangles or the
     * builder loops throw ArrayIndexOutOfBoundsException.
     */
    private float[] minScales;

    public MirrorRectInnerJigsawData(int bgId, int[] rectDatas, float[] minScales) {
        super(bgId);
        this.rectDatas = rectDatas;
        this.minScales = minScales;
    }

    public void setHeartBitmaps(Bitmap heartBitmap[]) {
        this.heartBitmaps = heartBitmap;
    }

    public void setHeartShadebitmaps(Bitmap heartShadebitmap[]) {
        this.heartShadebitmaps = heartShadebitmap;
    }

    public void setHeartBorderbitmaps(Bitmap heartBorderbitmap[]) {
        this.heartBorderbitmaps = heartBorderbitmap;
    }

    public void setHeartCenterLineBitmaps(Bitmap heartCenterLineBitmap[]) {
        this.heartCenterLineBitmaps = heartCenterLineBitmap;
    }

    @Override
    public Drawable getPreviewDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
    }

    @Override
    public JigsawTemplate createJigsawTemplate(Context context,
            List<String> imagePaths) {
        return null;
    }

    public JigsawTemplate createJigsawTemplate(Context context,
            String imagePath, String templateName) {
        // For example, rectDatas {0,0,100,200, 100,0,200,200} yields two Rects, (0,0,100,200) and
        // (100,0,200,200).
        Rect[] rects = new Rect[rectDatas.length / 4];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new Rect(rectDatas[i * 4], rectDatas[i * 4 + 1], rectDatas[i * 4 + 2], rectDatas[i * 4 + 3]);
        }
        AbsJigsawBlock[] blocks = new AbsJigsawBlock[rects.length];
        for (int i = 0; i < rects.length; i++) {
            Rect blockRect = rects[i];
            // Every block loads the same image path; i becomes its block number, and the template
            // name lets the block enter the heart state on its own.
            blocks[i] = new MirrorRectJigsawBlock(context, imagePath, blockRect, i, templateName);
            blocks[i].setMinScale(minScales[i]);
        }
        MirrorJigsawTemplate mirrorJigsawTemplate = new MirrorJigsawTemplate(context, blocks, templateName);
        // Marks the whole template as heart as well, on top of the per-block state set in the
        // block constructor.
        if (templateName.contains("heart")) {
            mirrorJigsawTemplate.setBlockState(AbsJigsawBlock.BlockState.HEART);
        }
        return mirrorJigsawTemplate;
    }

    public JigsawTemplate createJigsawTemplate(Context context,
            Bitmap bmp, XmlPullParser parser) {
        Rect[] rects = new Rect[rectDatas.length / 4];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new Rect(rectDatas[i * 4], rectDatas[i * 4 + 1], rectDatas[i * 4 + 2], rectDatas[i * 4 + 3]);
        }
        MirrorRectJigsawBlock[] blocks = new MirrorRectJigsawBlock[rects.length];
        for (int i = 0; i < rects.length; i++) {
            Rect blockRect = rects[i];
            // This block constructor takes no template name, so no block is put in the heart state
            // here; the template takes its layout from the parser instead.
            blocks[i] = new MirrorRectJigsawBlock(context, bmp, blockRect, i);
            blocks[i].setMinScale(minScales[i]);
        }
        MirrorJigsawTemplate mirrorJigsawTemplate = new MirrorJigsawTemplate(context, blocks, parser);
        return mirrorJigsawTemplate;
    }

    public JigsawTemplate createJigsawTemplate(Context context,
            Bitmap bmp, String templateName) {
        Rect[] rects = new Rect[rectDatas.length / 4];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new Rect(rectDatas[i * 4], rectDatas[i * 4 + 1], rectDatas[i * 4 + 2], rectDatas[i * 4 + 3]);
        }
        MirrorRectJigsawBlock[] blocks = new MirrorRectJigsawBlock[rects.length];
        for (int i = 0; i < rects.length; i++) {
            Rect blockRect = rects[i];
            blocks[i] = new MirrorRectJigsawBlock(context, bmp, blockRect, i, templateName);
            // For heart names, the heart, shade and border arrays must be non-null with an entry
            // at i, or this loop throws.
            if (templateName.contains("heart")) {
                blocks[i].setHeartBitmap(heartBitmaps[i]);
                blocks[i].setHeartShadebitmap(heartShadebitmaps[i]);
                blocks[i].setHeartBorderbitmap(heartBorderbitmaps[i]);
            }
            blocks[i].setMinScale(minScales[i]);
        }
        MirrorJigsawTemplate mirrorJigsawTemplate = new MirrorJigsawTemplate(context, blocks, templateName);
        return mirrorJigsawTemplate;
    }

    @Override
    public int getImageCount() {
        return rectDatas.length / 4;
    }

}
