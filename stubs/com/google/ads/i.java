package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the ads SDK's interstitial, which no registry here serves. There is no ad server,
 * so no interstitial is ever loaded; showing one tells the listener that it closed.
 */
public class i {
	private c_2 listener;

	public i(final Activity activity, final String adUnitId) {
	}

	/** Asks for an ad; none comes. */
	public void a(final d_2 request) {
	}

	public void a(final c_2 listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		if (listener != null)
			listener.a();
	}
}
