package com.zalvonor.xfire;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Responds to the tips checkbox being clicked on.
 * The tips and definition popups throughout the game
 * can be turned on and off using this checkbox.
 */
final class TipsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final Menu	menu;

	TipsCheckedListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Sound 1: button click, sound 2: button back
		menu.sounds.playSound(isChecked ? 1
			: 2);
		// Store the new tips setting
		final SharedPreferences.Editor editor = menu.prefs.edit();
		editor.putBoolean("tips", isChecked);
		editor.commit();
	}
}
