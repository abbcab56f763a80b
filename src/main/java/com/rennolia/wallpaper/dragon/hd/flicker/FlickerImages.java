package com.rennolia.wallpaper.dragon.hd.flicker;

import java.util.ArrayList;

/**
 * One page of search results: the answer's stat, its page number and page count, and its photos.
 */
public class FlickerImages {
	private Boolean stats;
	private int pageNo;
	private int totalPages;
	private ArrayList<FlickerData> imagesList;

	public Boolean getStats() {
		return stats;
	}
	public void setStats(Boolean stats) {
		this.stats = stats;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
	public ArrayList<FlickerData> getImagesList() {
		return imagesList;
	}
	public void setImagesList(ArrayList<FlickerData> imagesList) {
		this.imagesList = imagesList;
	}
}
