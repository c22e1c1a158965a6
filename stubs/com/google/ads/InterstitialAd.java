package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the ads SDK's interstitial, which no registry here serves. There is no ad server,
 * so no interstitial is ever loaded, and the menu never shows one.
 */
public class InterstitialAd {

	public InterstitialAd(final Activity activity, final String adUnitId) {
	}

	/** Asks for an ad; none comes. */
	public void loadAd(final AdRequest request) {
	}

	public void setAdListener(final AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
