package com.nordetix.rcfont.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view of a background sticker (WatermarkWrapperGenerator.createBgView).
 */
public class EditAbleImageView extends ImageView {

    public EditAbleImageView(Context context) {
        super(context);
    }
}
