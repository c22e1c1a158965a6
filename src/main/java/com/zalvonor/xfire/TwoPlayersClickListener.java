package com.zalvonor.xfire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Responds to the two players button being clicked on.
 * It stores the session's game mode as 2 which means
 * the game will be played in a 2 player match.
 */
final class TwoPlayersClickListener implements View.OnClickListener {
	final Menu	menu;

	TwoPlayersClickListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v) {
		// Store the game mode as 2 player
		final SharedPreferences.Editor editor = menu.prefs.edit();
		// Two player mode skips the difficulty screen, so the stored difficulty keeps its last
		// value. With NO_HISTORY, the game is not kept on the back stack once left.
		editor.putInt("mode", 2);
		editor.commit();

		// Sound 3: button start
		menu.sounds.playSound(3);
		final Intent activityChangeIntent = new Intent(menu, GameActivity.class);
		// Launch without history and without a transition animation
		activityChangeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
			| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		menu.startActivity(activityChangeIntent);
	}

}
