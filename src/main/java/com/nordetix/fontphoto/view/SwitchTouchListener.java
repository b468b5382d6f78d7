package com.nordetix.fontphoto.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a scrolling parent from taking a {@link SwitchButton}'s drag; the switch's own
 * onTouchEvent still handles every event.
 */
public class SwitchTouchListener implements View.OnTouchListener {

	private final SwitchButton switchButton;

	public SwitchTouchListener(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switchButton.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
}
