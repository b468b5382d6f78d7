/*
 * Provides eraser controls, a seek bar for brush size plus undo and reset buttons, and reports
 * each action to a listener taken from the hosting context. initView loads the pixel bounds for
 * the size from dimension resources and then wires the views. Each progress change is turned into
 * a size within those bounds.
 */
package com.nordetix.doubleexposurelib.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.nordetix.doubleexposurelib.R;

public class EraserFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Null when the host does not implement EraserListener; every control then does nothing.
     */
    EraserListener mEraserListener;

    SeekBar mEraserSize;
    View mUndo;
    View mReset;
    private int mMaxEraserSize;
    private int mMinEraserSize;

    @Override
    public int getCustomLayoutId() {
        return R.layout.fragment_eraser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EraserListener) {
            mEraserListener = ((EraserListener) context);
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // Loaded before the seek bar listener is attached, so every size mapping uses the resource
        // bounds.
        mMinEraserSize = getResources().getDimensionPixelSize(R.dimen.dp_min_eraser_size);
        mMaxEraserSize = getResources().getDimensionPixelSize(R.dimen.dp_max_eraser_size);
        mEraserSize = (SeekBar) v.findViewById(R.id.eraser_size_seek_bar);
        mUndo = v.findViewById(R.id.undo);
        mReset = v.findViewById(R.id.reset);

        mReset.setOnClickListener(this);
        mUndo.setOnClickListener(this);
        mEraserSize.setOnSeekBarChangeListener(this);


    }

    @Override
    public void onClick(View v) {
        if (mEraserListener != null) {
            int id = v.getId();
            // The buttons are told apart by view id; any other id is ignored.
            if (id == R.id.reset) {
                mEraserListener.onEraserReset();
            } else if (id == R.id.undo) {
                mEraserListener.onEraserUndo();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mEraserListener != null) {
            // Map progress (0..100) linearly onto the min..max eraser size in pixels
            int minEraserSize = mMinEraserSize;
            // For example, with bounds of 10 and 60 pixels and progress 50, the product is 0.5 ×
            // 50 = 25, plus 10 gives 35. The float product is truncated toward zero before the
            // minimum is added.
            int size = (int) ((progress/100f)*(mMaxEraserSize-mMinEraserSize))+minEraserSize;
            // The int size is widened to float by the listener's signature.
            mEraserListener.onEraserSizeChanged(size);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface EraserListener {
        void onEraserSizeChanged(float eraserSize);

        void onEraserUndo();

        void onEraserReset();

    }
}
