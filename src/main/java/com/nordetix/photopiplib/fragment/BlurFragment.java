/*
 * Fragment with one SeekBar whose start value comes from its arguments. Drags by the user are
 * forwarded live to the hosting activity, and the final value is sent when the touch ends.
 */
package com.nordetix.photopiplib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.nordetix.photopiplib.R;

/**
 * The blur slider. Its activity is its listener: each move is reported, and the value once the
 * slider is released.
 */
public class BlurFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    // argument: the slider's start value
    public static final String BRIGHTNESS_PROGRESS = "brightness_progress";

    public interface OnSeekBarProgressChangeListener {
        void OnSeekBarProgressChange(int progress);

        void OnSeekBarProgressEnd(int progress);
    }

    private OnSeekBarProgressChangeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement OnSeekBarProgressChangeListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (OnSeekBarProgressChangeListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pip_blur, container, false);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.sb_pip_blur);
        // The fragment must be created with arguments, or getArguments() is null; a missing key
        // gives 0. Progress is set before the listener is attached, so the start value is not
        // reported back.
        seekBar.setProgress(getArguments().getInt(BRIGHTNESS_PROGRESS));
        seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are forwarded, so programmatic setProgress calls stay
        // silent.
        if (fromUser) {
            listener.OnSeekBarProgressChange(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sent once per touch, even if the value did not change.
        listener.OnSeekBarProgressEnd(seekBar.getProgress());
    }
}
