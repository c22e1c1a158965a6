/*
 * Resumes the paused game from the pause dialog by restoring the state GameActivity.onKeyDown
 * saved before it set state 4.
 */
package com.zalvonor.xfire;

import android.content.DialogInterface;

/**
 * The paused game state's resume button's onclick listener.
 */
final class ResumeClickListener implements android.content.DialogInterface.OnClickListener {

	final GameActivity	activity;

	ResumeClickListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		GameBoard.gameState = activity.savedState;
		// Closes the pause dialog once the state is restored.
		dialog.cancel();
	}
}
