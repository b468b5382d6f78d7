/*
 * Takes the drawable given as android:button, removes it as the radio button's own start-aligned
 * image and draws it centred in the view, keeping its state in step with the button.
 */
package com.nordetix.rcfont.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button whose button image (android:button) is drawn in its centre instead of at its
 * start; the image follows the button's states (checked, selected, pressed).
 */
public class CenteredRadioImageButton extends RadioButton {
    private Drawable mImage;

    public CenteredRadioImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A one-attribute array, so the button drawable is at index 0.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.button});
        mImage = a.getDrawable(0);
        a.recycle();
        // Without this the inherited button would also draw the image at the start.
        setButtonDrawable(null);
        if (mImage != null) {
            // The callback lets the image ask for redraws; verifyDrawable below must accept it for
            // that.
            mImage.setCallback(this);
            mImage.setState(getDrawableState());
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mImage != null) {
            mImage.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mImage || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage != null) {
            // Uses the intrinsic size, or the view's size when there is none, capped by the view:
            // a 48x48 image in a 120x60 view sits at left 36, top 6.
            int w = Math.min(mImage.getIntrinsicWidth() > 0 ? mImage.getIntrinsicWidth() : getWidth(), getWidth());
            int h = Math.min(mImage.getIntrinsicHeight() > 0 ? mImage.getIntrinsicHeight() : getHeight(), getHeight());
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            mImage.setBounds(left, top, left + w, top + h);
            mImage.draw(canvas);
        }
        // Drawn after the image, so the text lies on top.
        super.onDraw(canvas);
    }
}
