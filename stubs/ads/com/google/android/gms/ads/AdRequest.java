/*
 * Stand-in for Google's ad SDK (an ad service that is not rebuilt here): an ad request carries
 * nothing, it only has to be built and handed to loadAd.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
