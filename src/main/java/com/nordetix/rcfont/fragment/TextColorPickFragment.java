/*
 * Edits two colours for text, an inner text colour and an outer stroke colour. A radio group
 * chooses which colour the seek bar and colour pad act on. The seek bar sets that colour's alpha
 * inversely, so progress 0 is opaque, and the pad sets its RGB while keeping the current alpha.
 * Only text-colour changes are sent to the host's OnTextColorPickedListener; stroke changes update
 * the fields only. The mode, both alphas and both colours are written to the saved-state bundle
 * and read back in onCreateView and onViewStateRestored. inflateLayout and the protected views are
 * there for subclasses to reuse.
 */
package com.nordetix.rcfont.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.widget.ColorPadView;

public class TextColorPickFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ColorPadView.OnColorPickingListener {

	private static final String PARAM_KEY_TEXT_COLOR = "text_color";

	public interface OnTextColorPickedListener {
		/**
		 * 
		 * @param textColor
		 *            0xAARRGGBB
		 */
		void onTextColorPicked(int textColor);
	}

	/**
	 * Assigned in inflateLayout, so it is null until the view is created.
	 */
	protected ColorPadView gridView;
	/**
	 * 1 for inner color, 2 for outter color
	 */
	private static final int COLOR_MODE_INNER = 1;
	private static final int COLOR_MODE_OUTTER = 2;

	/**
	 * Set only when the attached activity implements OnTextColorPickedListener.
	 */
	private OnTextColorPickedListener mListener;

	/**
	 * Current color mode. COLOR_MODE_INNER by default
	 */
	private int colorMode = COLOR_MODE_INNER;

	/**
	 * Default alpha value of text color
	 */
	private int textColorAlpha = 255;

	/**
	 * Default alpha value of stroke color
	 */
	private int strokeColorAlpha = 255;

	/**
	 * Text color with ARGB format
	 */
	private int textColor = 0;

	/**
	 * Stroke color with ARGB format
	 */
	private int strokeColor = Color.WHITE;

	/**
	 * The alpha of textColor becomes the starting text alpha in onCreate.
	 */
	public static TextColorPickFragment newInstance(int textColor) {
		TextColorPickFragment fragment = new TextColorPickFragment();
		Bundle arg = new Bundle();
		arg.putInt(PARAM_KEY_TEXT_COLOR, textColor);
		fragment.setArguments(arg);
		return fragment;
	}

	protected RadioGroup colorTypeRadioGroup;
	protected SeekBar colorSeekBar;

	/**
	 * Keys for the saved-state bundle. KEY_TEXT_COLOR holds the same string as
	 * PARAM_KEY_TEXT_COLOR, but the two are used in different bundles: saved state and fragment
	 * arguments.
	 */
	private final String KEY_MODE = "mode";
	private final String KEY_COLOR_ALPHA = "color_alpha";
	private final String KEY_STROKE_ALPHA = "stroke_alpha";
	private final String KEY_TEXT_COLOR = "text_color";
	private final String KEY_STROKE_COLOR = "stroke_color";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments, which are set only through newInstance. Without them getArguments()
		// returns null and this line throws.
		textColor = getArguments().getInt(PARAM_KEY_TEXT_COLOR);
		textColorAlpha = getCurrentTextColorAlpha();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnTextColorPickedListener) {
			mListener = (OnTextColorPickedListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateLayout(inflater, container);
		gridView.setOnColorPickingListener(this);
		// Saved values override the argument values. On a fresh start the alphas are derived
		// again: text alpha from textColor, and stroke alpha always 0xff.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_MODE)) {
				colorMode = savedInstanceState.getInt(KEY_MODE);
			}

			if (savedInstanceState.containsKey(KEY_COLOR_ALPHA)) {
				textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
			}

			if (savedInstanceState.containsKey(KEY_STROKE_ALPHA)) {
				strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
			}

			if (savedInstanceState.containsKey(KEY_TEXT_COLOR)) {
				textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
			}

			if (savedInstanceState.containsKey(KEY_STROKE_COLOR)) {
				strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
			}
		} else {
			textColorAlpha = getCurrentTextColorAlpha();
			strokeColorAlpha = getCurrentStrokeColorAlpha();
		}

		// Alpha becomes progress on a 0..100 scale, the inverse of onProgressChanged when max is
		// 100. Alpha 255 gives 0, alpha 128 gives (127 * 100 / 255) = 49, and alpha 0 gives 100.
		if (colorMode == COLOR_MODE_INNER) {
			colorTypeRadioGroup.check(R.id.text_color_inner);
			// reset seek bar
			int currProgress = (int) ((255 - textColorAlpha) * 100 / 255.0f);
			colorSeekBar.setProgress(currProgress);
		} else {
			colorTypeRadioGroup.check(R.id.text_color_outter);
			// reset seek bar
			int currProgress = (int) ((255 - strokeColorAlpha) * 100 / 255.0f);
			colorSeekBar.setProgress(currProgress);
		}
		// Attached only after the progress is set above, so setting up the view neither rewrites
		// an alpha nor calls the host listener.
		colorSeekBar.setOnSeekBarChangeListener(this);
		// Makes the root view clickable, so taps on empty areas are taken here and do not reach
		// views underneath.
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Binds the views and the radio-group listener only. Callers must attach the seek bar and
	 * colour pad listeners themselves.
	 */
	protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_text_tool_color, container, false);
		colorTypeRadioGroup = (RadioGroup) view.findViewById(R.id.text_color_type);
		colorTypeRadioGroup.setOnCheckedChangeListener(this);

		colorSeekBar = (SeekBar) view.findViewById(R.id.color_seekbar);

		gridView = (ColorPadView) view.findViewById(R.id.color_picker_grid_panel);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (gridView != null) {
			gridView.release();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Reads the same keys as onCreateView but updates only the fields. It does not touch the
		// seek bar or the radio group.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_MODE)) {
				colorMode = savedInstanceState.getInt(KEY_MODE);
			}

			if (savedInstanceState.containsKey(KEY_COLOR_ALPHA)) {
				textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
			}

			if (savedInstanceState.containsKey(KEY_STROKE_ALPHA)) {
				strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
			}

			if (savedInstanceState.containsKey(KEY_TEXT_COLOR)) {
				textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
			}

			if (savedInstanceState.containsKey(KEY_STROKE_COLOR)) {
				strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys are put before super is called, and onCreateView and onViewStateRestored read
		// them back under the same names.
		outState.putInt(KEY_MODE, colorMode);
		outState.putInt(KEY_COLOR_ALPHA, textColorAlpha);
		outState.putInt(KEY_STROKE_ALPHA, strokeColorAlpha);
		outState.putInt(KEY_TEXT_COLOR, textColor);
		outState.putInt(KEY_STROKE_COLOR, strokeColor);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Keeps the RGB and replaces the alpha: alpha 0x40 with 0xFF112233 gives 0x40112233.
	 */
	private int applyAlpha(int alpha, int color) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	private int getCurrentTextColorAlpha() {
		return Color.alpha(textColor);
	}

	/**
	 * The stroke colour starts fully opaque whenever there is no saved state.
	 */
	private int getCurrentStrokeColorAlpha() {
		return 0xff;
	}

	/**
	 * Color.rgb sets the alpha to 255, so 0x80112233 becomes 0xFF112233.
	 */
	protected int removeColorAlpha(int color) {
		return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The listener is removed while the progress is reset for the new mode, so this
		// programmatic change does not run onProgressChanged and overwrite the other mode's alpha.
		colorSeekBar.setOnSeekBarChangeListener(null);
		if (checkedId == R.id.text_color_inner) {
			// Only the inner branch enables the seek bar; the outer branch leaves its enabled
			// state as it was.
			colorSeekBar.setEnabled(true);
			colorMode = COLOR_MODE_INNER;
			// reset seek bar
			int currProgress = (int) ((255 - textColorAlpha) * 100 / 255.0f);
			colorSeekBar.setProgress(currProgress);
		} else if (checkedId == R.id.text_color_outter) {
			colorMode = COLOR_MODE_OUTTER;
			// reset seek bar
			int currProgress = (int) ((255 - strokeColorAlpha) * 100 / 255.0f);
			colorSeekBar.setProgress(currProgress);
		}
		colorSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Maps progress inversely to alpha. With max 100, progress 40 gives (60 / 100) * 255 = 153.
	 * The clamp keeps the result inside 0..255.
	 */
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
		if (currentProgress > 255) {
			currentProgress = 255;
		} else if (currentProgress < 0) {
			currentProgress = 0;
		}
		// In stroke mode the alpha is stored without notifying the host, because only text colour
		// has a listener.
		if (colorMode == COLOR_MODE_OUTTER) {
			strokeColorAlpha = currentProgress;
			strokeColor = applyAlpha(strokeColorAlpha, strokeColor);
			return;
		}
		textColorAlpha = currentProgress;
		textColor = applyAlpha(textColorAlpha, textColor);
		invokeListener(textColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The seek bar is enabled exactly while the button is checked.
		if (isChecked) {
			colorSeekBar.setEnabled(true);
		} else {
			colorSeekBar.setEnabled(false);
		}
	}

	@Override
	public void onColorChange(int selectedColor, float x, float y) {
		// Must run before applyAlpha because it may reset the progress and, with it,
		// the alpha of the current mode.
		checkAlpha();
		// Stroke picks are stored but not reported, the same as stroke alpha changes.
		if (colorMode == COLOR_MODE_OUTTER) {
			strokeColor = applyAlpha(strokeColorAlpha, selectedColor);
			return;
		}
		textColor = applyAlpha(textColorAlpha, selectedColor);
		invokeListener(textColor);
	}

	/**
	 * If the slider is at max, the current colour is fully transparent. Resetting it to 0 runs
	 * onProgressChanged while the listener is attached, which sets that mode's alpha to 255, so
	 * the picked colour shows up opaque. For example, at 100/100 the progress resets to 0 and the
	 * alpha becomes 255.
	 */
	private void checkAlpha() {
		if (colorSeekBar.getProgress() == colorSeekBar.getMax()) {
			colorSeekBar.setProgress(0);
		}
	}

	@Override
	public void onCancelPick() {
	}

	@Override
	public void onColorConfirm(int selectedColor, float x, float y) {
		// Same order as in onColorChange: the alpha check runs before the picked colour gets the
		// alpha of the current mode.
		checkAlpha();
		if (colorMode == COLOR_MODE_OUTTER) {
			strokeColor = applyAlpha(strokeColorAlpha, selectedColor);
			return;
		}
		textColor = applyAlpha(textColorAlpha, selectedColor);
		invokeListener(textColor);
	}

	/**
	 * Does nothing when the host activity does not implement the listener.
	 */
	private void invokeListener(int color) {
		if (mListener != null) {
			mListener.onTextColorPicked(color);
		}
	}
}
