package com.nordetix.fontphoto.view;

/**
 * Told by {@link SwitchButton} each time a click or a drag turns it on or off.
 */
public interface OnSwitchChangeListener {

	void onSwitchChanged(SwitchButton switchButton, boolean checked);
}
