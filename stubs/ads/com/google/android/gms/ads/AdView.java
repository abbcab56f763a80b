/*
 * Stand-in for Google's ad SDK (an ad service that is not rebuilt here): a banner view for the
 * layouts that shows nothing; loading always succeeds.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private final LoadReporter loader = new LoadReporter();

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		loader.setAdListener(adListener);
	}

	public void loadAd(AdRequest adRequest) {
		loader.loadAd(adRequest);
	}
}
