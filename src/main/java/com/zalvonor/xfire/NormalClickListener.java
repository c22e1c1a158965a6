package com.zalvonor.xfire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Responds to the normal button being clicked on.
 * It stores the session's difficulty as 1 which means
 * the game will be played in normal mode and begins the game.
 */
final class NormalClickListener implements View.OnClickListener {
	final Menu	menu;

	NormalClickListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v) {
		// Store the difficulty as normal
		final SharedPreferences.Editor editor = menu.prefs.edit();
		// commit writes synchronously, so GameBoard.surfaceCreated reads difficulty 1.
		editor.putInt("difficulty", 1);
		editor.commit();

		// Launch into the game (sound 3: button start)
		menu.sounds.playSound(3);
		// When this check fails, the game starts directly with the same flags Menu.onAdClosed uses.
		if (menu.interstitial != null && menu.interstitial.isLoaded()) {
			menu.interstitial.show();
		} else {
			final Intent activityChangeIntent = new Intent(menu, GameActivity.class);
			// Launch without history and without a transition animation
			activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			menu.startActivity(activityChangeIntent);
		}
	}
}
