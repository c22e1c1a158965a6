package com.zalvonor.xfire;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Responds to the more games button being clicked on.
 * It opens the maker's other games in the Android market.
 */
final class MoreGamesClickListener implements View.OnClickListener {
	final Menu	menu;

	MoreGamesClickListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v) {
		// Sound 1: button click
		menu.sounds.playSound(1);

		final Intent marketIntent = new Intent(Intent.ACTION_VIEW,
			Uri.parse("market://search?q=pub:Zalvonor"));
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
			| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		try {
			menu.startActivity(marketIntent);
		} catch (final ActivityNotFoundException e) {
		}
	}
}
