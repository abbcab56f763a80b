package com.rennolia.wallpaper.dragon.hd.flicker.sizes;

/**
 * One size of a photo: its label, its pixel width and height, and the address of that size.
 */
public class ImageInfo {
	private String height;
	private String label;
	private String source;
	private String width;

	public void setHeight(String height) {
		this.height = height;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setWidth(String width) {
		this.width = width;
	}
}
