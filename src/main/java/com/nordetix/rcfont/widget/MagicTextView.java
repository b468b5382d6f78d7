package com.nordetix.rcfont.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a text sticker. It keeps the template width (textW) and the font size it was given,
 * so a restyle can apply them again, and draws an outline in the stroke colour when that is not
 * transparent.
 */
public class MagicTextView extends TextView {
    private int textW;
    private float fontSize;
    private int strokeColor = Color.TRANSPARENT;

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTextW() {
        return textW;
    }

    public void setTextW(int textW) {
        this.textW = textW;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    /**
     * A null typeface (a font file that could not be read) keeps the default one.
     */
    public void setTypeface(Typeface typeface, String fontName, String fontPath) {
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (Color.alpha(strokeColor) != 0 && layout != null) {
            // The outline pass draws the layout with the text's own paint; super.onDraw then sets
            // the paint back to the text colour and fills the text over it.
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getTextSize() / 10);
            paint.setColor(strokeColor);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
