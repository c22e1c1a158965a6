package com.zalvonor.xfire;

/**
 * Sets the game state to waiting once it is run
 * after the activity has been created.
 */
final class ResumeAfterDelayRunnable implements Runnable {

	final GameActivity	activity;

	ResumeAfterDelayRunnable(final GameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Overwrites the current state, even paused or pre-game, with 0.
		GameBoard.gameState = 0;
	}

}
