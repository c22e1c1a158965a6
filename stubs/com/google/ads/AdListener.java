package com.google.ads;

/**
 * Stand-in for the ads SDK's ad listener, which no registry here serves.
 */
public interface AdListener {

	/** Called when the interstitial closes. */
	void onAdClosed();
}
