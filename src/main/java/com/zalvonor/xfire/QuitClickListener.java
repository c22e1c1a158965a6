/*
 * Closes the game activity from the pause dialog that GameActivity.onKeyDown shows when back is
 * pressed during play; the button index is ignored.
 */
package com.zalvonor.xfire;

import android.content.DialogInterface;

/**
 *  The paused game state's quit button's onclick listener.
 */
final class QuitClickListener implements android.content.DialogInterface.OnClickListener {

	final GameActivity	activity;

	QuitClickListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
