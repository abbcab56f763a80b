/*
 * Stand-in for Google's ad SDK (an ad service that is not rebuilt here): a "load" that always
 * succeeds, reported to the listener set at that moment on the main thread, after the code that
 * asked for it has run.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class LoadReporter {
	private AdListener adListener;

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}
}
