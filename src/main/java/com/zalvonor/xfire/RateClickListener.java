package com.zalvonor.xfire;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Responds to the rate button being clicked on.
 * It opens the game's page in the Android market.
 */
final class RateClickListener implements View.OnClickListener {
	final Menu	menu;

	RateClickListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v) {
		// Sound 1: button click
		menu.sounds.playSound(1);

		// The market scheme needs an app that handles it. Without one, the menu stays as it is.
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW,
			Uri.parse("market://details?id=com.zalvonor.xfire"));
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
			| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		try {
			menu.startActivity(marketIntent);
		} catch (final ActivityNotFoundException e) {
		}
	}
}
