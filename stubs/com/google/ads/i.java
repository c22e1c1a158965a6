package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the ads SDK's interstitial, which no registry here serves. There is no ad server,
 * so no interstitial is ever loaded, and the menu never shows one.
 */
public class i {

	public i(final Activity activity, final String adUnitId) {
	}

	/** Asks for an ad; none comes. */
	public void a(final d_2 request) {
	}

	public void a(final c_2 listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
