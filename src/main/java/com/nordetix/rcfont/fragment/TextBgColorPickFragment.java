/*
 * Reuses the text colour picker's layout to choose a single background colour, so the inner/outer
 * mode group is hidden. The alpha is kept separately from the colour. A pad pick takes the picked
 * RGB with the current alpha. A seek bar change keeps the current RGB and replaces the alpha, with
 * progress 0 meaning opaque. Every change is reported at once to the host's
 * OnTextBgColorPickedListener.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.nordetix.rcfont.widget.ColorPadView;

public final class TextBgColorPickFragment extends TextColorPickFragment implements
		View.OnClickListener, ColorPadView.OnColorPickingListener {
	public static interface OnTextBgColorPickedListener {
		public void onTextBgColorPicked(int bgColor);
	}

	private static final String PARAM_KEY_BG_COLOR = "bg_color";

	/**
	 * ARGB background colour; it starts from the newInstance argument.
	 */
	private int mCurrentBgColor;

	private OnTextBgColorPickedListener mListener;

	/**
	 * Alpha in 0..255 that is applied to every colour picked on the pad.
	 */
	private int mCurrentAlpha;

	public static TextBgColorPickFragment newInstance(int bgColor) {
		TextBgColorPickFragment fragment = new TextBgColorPickFragment();
		Bundle arg = new Bundle();
		arg.putInt(PARAM_KEY_BG_COLOR, bgColor);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentBgColor = getArguments().getInt(PARAM_KEY_BG_COLOR);
		// Must come after mCurrentBgColor is read, because getCurrentBackgroudAlpha takes the
		// alpha from that field.
		mCurrentAlpha = getCurrentBackgroudAlpha();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnTextBgColorPickedListener) {
			mListener = (OnTextBgColorPickedListener) activity;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.inflateLayout(inflater, container);
		// Only one colour is edited here, so the inner/outer selector is hidden.
		colorTypeRadioGroup.setVisibility(View.GONE);
		gridView.setOnColorPickingListener(this);
		root.setOnClickListener(this);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes nothing and does not call super. None of the parent's keys go into the bundle, so
		// the parent's restore code finds none of them.
		return;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		/**
		 * max: | 0 ... max | current progerss index: | progerss index: |
		 */
		int max = seekBar.getMax();
		/**
		 * 255 ... 0
		 */
		int currentProgress = (int) ((max - progress) * 1.0f / max * 255);
		// Maps progress inversely to alpha. With max 100, progress 25 gives (75 / 100) * 255 =
		// 191.25, which becomes 191. Progress 0 gives 255 (opaque) and progress max gives 0. The
		// clamp keeps the result inside 0..255.
		if (currentProgress > 255) {
			currentProgress = 255;
		} else if (currentProgress < 0) {
			currentProgress = 0;
		}
		mCurrentAlpha = currentProgress;
		// Keeps the current RGB and replaces only its alpha.
		mCurrentBgColor = applyAlpha(mCurrentAlpha, mCurrentBgColor);
		invokeListener(mCurrentBgColor);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCancelPick() {
	}

	@Override
	public void onColorConfirm(int selectedColor, float x, float y) {
		checkAlpha();
		// The picked colour's own alpha is dropped in favour of mCurrentAlpha.
		mCurrentBgColor = applyAlpha(mCurrentAlpha, selectedColor);
		invokeListener(mCurrentBgColor);
	}

	@Override
	public void onColorChange(int selectedColor, float x, float y) {
		checkAlpha();
		mCurrentBgColor = applyAlpha(mCurrentAlpha, selectedColor);
		invokeListener(mCurrentBgColor);
	}

	private void checkAlpha() {
	}

	/**
	 * Does nothing when no host listener is attached.
	 */
	public void invokeListener(int bgColor) {
		if (mListener != null) {
			mListener.onTextBgColorPicked(bgColor);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (gridView != null) {
			gridView.release();
		}
	}

	private int getCurrentBackgroudAlpha() {
		return Color.alpha(mCurrentBgColor);
	}

	/**
	 * Replaces the alpha byte: alpha 0x80 with 0xFF336699 gives 0x80336699.
	 */
	private int applyAlpha(int alpha, int color) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
