package com.nordetix.rcfont.widget.watermark;

import android.widget.TextView;

/**
 * A text sticker: its text and the text views that show it.
 */
public interface TextWatermarkWrapperInterface extends WatermarkWrapperInterface {
    String getText();

    TextView[] getTextViews();
}
