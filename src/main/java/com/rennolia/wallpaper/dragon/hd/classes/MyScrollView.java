package com.rennolia.wallpaper.dragon.hd.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.rennolia.wallpaper.dragon.hd.interfaces.OnScrollChange;

/**
 * A ScrollView that reports each scroll change and, once no change has come for a short while,
 * that scrolling has stopped.
 */
public class MyScrollView extends ScrollView {
	private static final int STOP_DELAY_MS = 100;
	private OnScrollChange scrollChangeListener;

	private final Runnable scrollStopped = new Runnable() {
		@Override
		public void run() {
			scrollChangeListener.onScrollStopped();
		}
	};

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangeListener(OnScrollChange listener) {
		this.scrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			scrollChangeListener.onScroll(l, t, oldl, oldt);
			removeCallbacks(scrollStopped);
			postDelayed(scrollStopped, STOP_DELAY_MS);
		}
	}
}
