/*
 * Stand-in for Google's ad SDK (an ad service that is not rebuilt here): a full-screen ad whose
 * loading always succeeds and whose show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private final LoadReporter loader = new LoadReporter();

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		loader.setAdListener(adListener);
	}

	public void loadAd(AdRequest adRequest) {
		loader.loadAd(adRequest);
	}

	public void show() {
	}
}
