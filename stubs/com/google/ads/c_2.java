package com.google.ads;

/**
 * Stand-in for the ads SDK's ad listener, which no registry here serves.
 */
public interface c_2 {

	/** Called when the interstitial closes. */
	void a();
}
