/*
 * Works out an output canvas size for a w:h aspect ratio. The longer side is set to a MAX_SIZE
 * that is chosen from the heap limit when the object is built.
 */
package com.nordetix.rcfont.bean;

import android.content.Context;

public class LayoutRatio {

    public int MAX_SIZE;
    private int w, h;
    float ratioValue = 0f;

    public LayoutRatio(Context context, int w, int h) {
        init();
        this.w = w;
        this.h = h;
        ratioValue = w / (float) h;
    }

    private void init() {
        long temp = Runtime.getRuntime().maxMemory();
        // maxMemory is in bytes; dividing twice by 1024 gives whole MiB. For example, 256 gives
        // 1080, exactly 64 gives 800, 40 gives 640 and 32 gives 480.
        int maxmemory = (int) (temp / 1024 / 1024);
        if (maxmemory > 64) {
            MAX_SIZE = 1080;
        } else if (maxmemory >= 48) {
            MAX_SIZE = 800;
        } else if (maxmemory > 32) {
            MAX_SIZE = 640;
        } else {
            MAX_SIZE = 480;
        }
    }

    public float ratioValue() {
        return ratioValue;
    }

    public String getString() {
        String res = w + ":" + h;
        return res;
    }

    public int getHeight() {
        return h;
    }

    public int getWidth() {
        return w;
    }

    public int getRealWidth() {
        if (w >= h) {
            return MAX_SIZE;
        } else {
            // Portrait case: for 3:4 with MAX_SIZE 1080, the width is (int)(1080 * 0.75) = 810 and
            // the height is 1080.
            return (int) (MAX_SIZE * ratioValue());
        }
    }

    public int getRealHeight() {
        if (h >= w) {
            return MAX_SIZE;
        } else {
            // Landscape case: for 16:9 with MAX_SIZE 1080, the height is (int)(1080 / 1.777…) =
            // 607 and the width is 1080.
            return (int) (MAX_SIZE / ratioValue());
        }
    }
}
