package com.rennolia.wallpaper.dragon.hd.flicker;

import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfoContainer;

/**
 * One photo of a search result, and the sizes fetched for it once they are known.
 */
public class FlickerData {
	private static final String PHOTO_URL = "https://farm%s.staticflickr.com/%s/%s_%s.jpg";
	private String owner;
	private String id;
	private String server;
	private String secret;
	private String farm;
	private ImageInfoContainer imageInfoContainer;

	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public void setFarm(String farm) {
		this.farm = farm;
	}
	public ImageInfoContainer getImageInfoContainer() {
		return imageInfoContainer;
	}
	public void setImageInfoContainer(ImageInfoContainer imageInfoContainer) {
		this.imageInfoContainer = imageInfoContainer;
	}

	/**
	 * The photo's address on Flickr's photo host, built from farm, server, id and secret; the
	 * system property flickr.photo.url may give another pattern with the same four places.
	 */
	public String getPhotoURL() {
		return String.format(System.getProperty("flickr.photo.url", PHOTO_URL), farm, server, id, secret);
	}
}
