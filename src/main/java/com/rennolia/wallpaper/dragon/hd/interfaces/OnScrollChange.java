package com.rennolia.wallpaper.dragon.hd.interfaces;

/**
 * Abstract but with empty bodies, so subclasses override only the callbacks they need.
 */
public abstract class OnScrollChange {
	public void onScroll(int t, int x, int y, int oldy){};
	public void onScrollStopped(){};
}
