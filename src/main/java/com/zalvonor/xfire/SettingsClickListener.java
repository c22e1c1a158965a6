package com.zalvonor.xfire;

import android.view.View;

/**
 * Responds to the settings button being clicked on.
 * It displays the settings menu along with the audio
 * settings.
 */
final class SettingsClickListener implements View.OnClickListener {
	final Menu	menu;

	SettingsClickListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v) {
		// Sound 1: button click
		menu.sounds.playSound(1);
		// Transition to settings
		menu.menuLayout.setVisibility(View.INVISIBLE);
		menu.titleText.setText(R.string.settings);
		menu.titleText.setVisibility(View.VISIBLE);
		menu.settingsLayout.setVisibility(View.VISIBLE);
		menu.settingsLayout.setLayoutAnimation(menu.layoutAnimation);
		menu.settingsLayout.requestLayout();
	}
}
