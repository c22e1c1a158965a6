package com.zalvonor.xfire;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Responds to the one player button being clicked on.
 * It stores the session's game mode as 1 which means
 * the game will be played in a single player game.
 */
final class OnePlayerClickListener implements View.OnClickListener {
	final Menu	menu;

	OnePlayerClickListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v) {
		// Store the game mode as 1 player
		final SharedPreferences.Editor editor = menu.prefs.edit();
		// commit writes synchronously, so GameBoard reads mode 1 when the game starts. The game
		// itself starts from the difficulty buttons.
		editor.putInt("mode", 1);
		editor.commit();

		// Transition the screen to difficulty (sound 1: button click)
		menu.sounds.playSound(1);
		menu.titleText.setText(R.string.choose_difficulty);
		menu.titleText.setVisibility(View.VISIBLE);
		menu.menuLayout.setVisibility(View.INVISIBLE);
		menu.difficultyLayout.setVisibility(View.VISIBLE);
		menu.difficultyLayout.setLayoutAnimation(menu.layoutAnimation);
		menu.difficultyLayout.requestLayout();
	}
}
