/*
 * Stand-in for Google's ad SDK (an ad service that is not rebuilt here): the listener an ad view
 * or interstitial reports to. Only the callback the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
