/*
 * Holds one size lookup result; both fields stay null until set, so stats is null when the
 * response had no stat or the request failed before reaching it.
 */
package com.rennolia.wallpaper.dragon.hd.flicker.sizes;

import java.util.ArrayList;

public class ImageInfoContainer {
	private 	ArrayList<ImageInfo> imageinfoList;
	private Boolean stats;
	
	
	public ArrayList<ImageInfo> getImageinfoList() {
		return imageinfoList;
	}
	public void setImageinfoList(ArrayList<ImageInfo> imageinfoList) {
		this.imageinfoList = imageinfoList;
	}
	public Boolean getStats() {
		return stats;
	}
	public void setStats(Boolean stats) {
		this.stats = stats;
	}

	
	
}
