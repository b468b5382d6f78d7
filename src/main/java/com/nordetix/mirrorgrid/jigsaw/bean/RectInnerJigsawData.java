/*
 * Describes rectangular cells as a flat int array, four values per rect (left, top, right,
 * bottom), with one minimum scale per rect. createJigsawTemplate unpacks them into
 * RectJigsawBlocks, giving each an image path by index, and wraps them in a JigsawTemplate.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.example.rcplatform.library_mirror.R;

import java.util.List;

public class RectInnerJigsawData extends AbsJigsawData {

    private static final long serialVersionUID = 1L;
    private int[] rectDatas;
    private float[] minScales;

    public RectInnerJigsawData(int type, int[] datas, float[] mins) {
        super(type);
        this.rectDatas = datas;
        this.minScales = mins;
    }

    @Override
    public Drawable getPreviewDrawable(Context ctx) {
        return ctx.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
    }

    @Override
    public JigsawTemplate createJigsawTemplate(Context ctx, List<String> paths) {
        // Integer division drops a remainder: 10 ints give 2 rects and the last 2 values are
        // ignored.
        Rect[] rects = new Rect[rectDatas.length / 4];
        for (int i = 0; i < rects.length; i++) {
            int left = rectDatas[i * 4];
            int top = rectDatas[i * 4 + 1];
            int right = rectDatas[i * 4 + 2];
            int bottom = rectDatas[i * 4 + 3];
            rects[i] = new Rect(left, top, right, bottom);
        }

        AbsJigsawBlock[] blocks = new AbsJigsawBlock[rects.length];

        for (int i = 0; i < rects.length; i++) {
            Rect rect = rects[i];
            String s = null;
            // Rects beyond the end of paths get a null path.
            if (i < paths.size()) {
                s = paths.get(i);
            }
            RectJigsawBlock jigsawBlock = new RectJigsawBlock(ctx, s, rect);
            // minScales must hold at least one entry per rect.
            jigsawBlock.setMinScale(minScales[i]);
            blocks[i] = jigsawBlock;
        }
        JigsawTemplate jigsawTemplate = new JigsawTemplate(blocks);
        return jigsawTemplate;
    }

    @Override
    public int getImageCount() {
        // Uses the same division as createJigsawTemplate, so the count always matches the number
        // of blocks built.
        return rectDatas.length / 4;
    }

}
