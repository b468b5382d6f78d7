package com.nordetix.rcfont.widget.watermark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper of a text sticker, whose content (WatermarkWrapperGenerator.createTextWatermark) is a
 * layout of text views.
 */
public class ViewGroupTextWatermarkWrapper extends ViewGroupWatermarkWrapper implements TextWatermarkWrapperInterface {

    public ViewGroupTextWatermarkWrapper(Context context) {
        super(context);
    }

    /**
     * Shows the text in the first text view.
     */
    public void setText(String text) {
        getTextViews()[0].setText(text);
    }

    @Override
    public String getText() {
        return getTextViews()[0].getText().toString();
    }

    /**
     * The text views of the content, in order (the content itself when it is one).
     */
    @Override
    public TextView[] getTextViews() {
        List<TextView> views = new ArrayList<TextView>();
        View content = getWatermarkView();
        if (content instanceof TextView) {
            views.add((TextView) content);
        } else if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    views.add((TextView) group.getChildAt(i));
                }
            }
        }
        return views.toArray(new TextView[views.size()]);
    }
}
