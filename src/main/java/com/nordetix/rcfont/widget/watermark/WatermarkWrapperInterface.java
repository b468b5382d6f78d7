package com.nordetix.rcfont.widget.watermark;

import android.graphics.Rect;
import android.view.View;

/**
 * A sticker on the editor's TouchParentLayout: the view that wraps the sticker (getWrapperView,
 * which is the implementing View itself), its controls (rotate, delete, edit) and its identity.
 */
public interface WatermarkWrapperInterface {
    View getWrapperView();

    View getRotateView();

    View getDeleteView();

    View getEditView();

    /**
     * The sticker's own content inside the wrapper.
     */
    View getWatermarkView();

    /**
     * The area (in the wrapper's coordinates) whose touches select the sticker.
     */
    Rect getLineBound();

    /**
     * Shows or hides the selection frame and the controls.
     */
    void setDecorViewVisible(boolean visible);

    boolean isDecorViewVisible();

    WatermarkWrapperGenerator.Category getCategoryId();

    int getWatermarkId();

    /**
     * The position given when the sticker was placed, -1 for centred.
     */
    float getInitX();

    float getInitY();

    boolean isEditable();

    boolean isHasCategory();
}
