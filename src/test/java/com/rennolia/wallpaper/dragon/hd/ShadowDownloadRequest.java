package com.rennolia.wallpaper.dragon.hd;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric refuses a folder that is not a standard one at SDK 29 and up, as a device does only
 * for apps targeting 29 and up, and resolves it against the real root of the file system. This
 * puts the folder under the test's external storage, as the app's target of 22 gets on a device.
 */
@Implements(DownloadManager.Request.class)
public class ShadowDownloadRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		File folder = new File(Environment.getExternalStorageDirectory(), dirType);
		folder.mkdirs();
		setDestinationFromBase(folder, subPath);
		return request;
	}
}
