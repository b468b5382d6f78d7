/*
 * A button whose label and ring both follow one progress value. setProgress picks the text and
 * asks for a redraw, and onDraw draws an arc on top of the normal button only while the value is
 * strictly between 0 and 100.
 */
package com.nordetix.layoutlib.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.nordetix.layoutlib.R;

/**
 * A download button that draws its progress as a ring: 0 idle, 1 to 99 running, 100 done,
 * -1 error.
 */
public class CircularProgressButton extends Button {
    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
        // The ring colour is copied from the text colour once here and does not follow later
        // changes to the text colour.
        ringPaint.setColor(getCurrentTextColor());
        setProgress(0);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress == 0) {
            setText(R.string.cpb_download);
        } else if (progress == 100) {
            setText(R.string.cpb_complete);
        } else if (progress < 0) {
            setText(R.string.cpb_error);
        } else {
            // Values above 100 also land here and show as a percentage, but onDraw draws no ring
            // for them.
            setText(progress + "%");
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0 && progress < 100) {
            float inset = ringPaint.getStrokeWidth();
            // Insetting by the full stroke width keeps the ring's stroke inside the view.
            ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // The arc starts at 12 o'clock; for example, progress 25 sweeps 90 degrees clockwise.
            canvas.drawArc(ringBounds, -90, 360 * progress / 100f, false, ringPaint);
        }
    }
}
