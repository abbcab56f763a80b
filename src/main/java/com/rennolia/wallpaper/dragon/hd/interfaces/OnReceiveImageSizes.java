/*
 * No-op callback to override for receiving an image's size container and list position.
 */
package com.rennolia.wallpaper.dragon.hd.interfaces;

import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfoContainer;

public class OnReceiveImageSizes {
	public void onImageSizeReceive(ImageInfoContainer result,int position){};
}
