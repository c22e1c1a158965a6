/*
 * Restarts play from the game-over panel that GameOverHandler shows: it hides the panel and resets
 * the game state.
 */
package com.zalvonor.xfire;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The game over restart button's onclick listener.
 */
final class RestartClickListener implements View.OnClickListener {
	final GameActivity	activity;

	RestartClickListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.gameOverLayout.setVisibility(FrameLayout.INVISIBLE);
		// State 0 means waiting to start, as set after the launch delay.
		GameBoard.gameState = 0;
	}
}
