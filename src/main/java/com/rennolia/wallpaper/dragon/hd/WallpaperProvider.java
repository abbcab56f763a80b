/*
 * Exposes the app's bundled asset images to other apps through a read-only content provider.
 * openAssetFile takes the address's last path segment as the asset name, so an address ending in
 * 1.jpg opens the asset 1.jpg, and an asset that cannot be opened is reported as
 * FileNotFoundException. Every address reports type image/jpeg, and query, insert, delete and
 * update change nothing.
 */
package com.rennolia.wallpaper.dragon.hd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the bundled wallpapers that MainActivity shares as content://com.rennolia.wallpaper/N.jpg:
 * the address's last segment names the asset.
 */
public class WallpaperProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Nothing is prepared ahead; each asset is opened when it is requested.
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			// The mode is not checked, so every request gets a read-only asset descriptor.
			return getContext().getAssets().openFd(uri.getLastPathSegment());
		} catch (IOException e) {
			// Rewraps the IOException because this override may only throw FileNotFoundException;
			// the message carries the full address.
			throw new FileNotFoundException(uri.toString());
		}
	}

	@Override
	public String getType(Uri uri) {
		// Fixed answer whatever the address, matching the .jpg assets that openAssetFile serves.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
