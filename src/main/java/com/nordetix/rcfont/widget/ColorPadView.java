package com.nordetix.rcfont.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad of colour cells: a grey column (white to black) then one column per hue, light at the top
 * and dark at the bottom. Touching it reports the colour under the finger while it moves, and
 * confirms the one where it is lifted.
 */
public class ColorPadView extends View {
    private static final int COLUMNS = 13;
    private static final int ROWS = 5;

    public interface OnColorPickingListener {
        void onColorChange(int color, float x, float y);

        void onColorConfirm(int color, float x, float y);

        void onCancelPick();
    }

    private final Paint mPaint = new Paint();
    private OnColorPickingListener mListener;

    public ColorPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickingListener(OnColorPickingListener listener) {
        mListener = listener;
    }

    /**
     * Stops reporting; the fragment calls it when its view goes.
     */
    public void release() {
        mListener = null;
    }

    /**
     * The colour of a cell: column 0 is grey, columns 1.. are hues 30 degrees apart.
     */
    static int cellColor(int column, int row) {
        if (column == 0) {
            int grey = 255 - row * 255 / (ROWS - 1);
            return Color.rgb(grey, grey, grey);
        }
        float[] hsv = {(column - 1) * 360f / (COLUMNS - 1), 1f, 1f};
        if (row < ROWS / 2) {
            hsv[1] = (row + 1f) / (ROWS / 2 + 1f);
        } else {
            hsv[2] = 1f - (row - ROWS / 2) / (float) (ROWS / 2 + 1);
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * The colour under (x, y), clamped to the pad.
     */
    public int getColor(float x, float y) {
        int column = (int) Math.max(0, Math.min(COLUMNS - 1, x * COLUMNS / Math.max(1, getWidth())));
        int row = (int) Math.max(0, Math.min(ROWS - 1, y * ROWS / Math.max(1, getHeight())));
        return cellColor(column, row);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        for (int column = 0; column < COLUMNS; column++) {
            for (int row = 0; row < ROWS; row++) {
                mPaint.setColor(cellColor(column, row));
                canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth,
                        (row + 1) * cellHeight, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mListener.onColorChange(getColor(x, y), x, y);
                break;
            case MotionEvent.ACTION_UP:
                mListener.onColorConfirm(getColor(x, y), x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                mListener.onCancelPick();
                break;
            default:
                break;
        }
        return true;
    }
}
