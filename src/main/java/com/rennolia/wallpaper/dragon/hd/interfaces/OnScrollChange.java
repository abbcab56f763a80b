/*
 * Scroll listener base; both hooks are no-ops, so subclasses override only what they need.
 */
package com.rennolia.wallpaper.dragon.hd.interfaces;

public abstract class OnScrollChange {
	public void onScroll(int l, int t, int oldl, int oldt){};
	public void onScrollStopped(){};
}
