package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view, which no registry here serves. Ads are not rebuilt: the
 * view inflates from the layouts and stays empty, since no ad server answers its requests.
 */
public class AdView extends View {

	public AdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/** Asks for an ad; none comes. */
	public void loadAd(final AdRequest request) {
	}
}
