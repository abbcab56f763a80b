/*
 * Drives WallpaperFlickerActivity, the full view of one Flickr photo, opened from the grid against
 * the local server. The full view fetches a photo's sizes before enabling download and
 * set-wallpaper, and the tests check that wait, stepping between photos, and setting the wallpaper
 * either at once from a file already on disk or after DownloadManager reports the download
 * complete. store places the file by hand, since no real download runs.
 */
package com.rennolia.wallpaper.dragon.hd;

import static com.rennolia.wallpaper.dragon.hd.FlickerActivityTest.openGrid;
import static com.rennolia.wallpaper.dragon.hd.FlickerActivityTest.tileView;
import static com.rennolia.wallpaper.dragon.hd.FlickrTestSupport.downloaded;
import static com.rennolia.wallpaper.dragon.hd.FlickrTestSupport.store;
import static com.rennolia.wallpaper.dragon.hd.FlickrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDownloadRequest.class)
public class WallpaperFlickerActivityTest {
	@ClassRule
	public static final ExternalResource STAND_IN = FlickrTestSupport.standIn();

	@Before
	public void setUp() {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	/** Taps a tile of the Flickr grid and opens the full view it asks for, once its sizes are in. */
	private static WallpaperFlickerActivity openFullView(int position, int imageId) throws Exception {
		FlickerActivity grid = openGrid();
		tileView(grid, position, imageId).performClick();
		Intent intent = shadowOf(grid).getNextStartedActivity();
		WallpaperFlickerActivity full = Robolectric.buildActivity(WallpaperFlickerActivity.class, intent).setup().get();
		// Download becoming enabled marks that the photo's sizes have arrived.
		waitFor(() -> full.findViewById(R.id.btn_download).isEnabled());
		return full;
	}

	@Test
	public void fullViewWaitsForSizesAndStepsBackToTheFirstAndStopsAtTheEnd() throws Exception {
		FlickerActivity grid = openGrid();
		tileView(grid, 1, R.id.img_2).performClick();
		Intent intent = shadowOf(grid).getNextStartedActivity();
		// The index travels as a string extra, "1" for the second tile.
		assertEquals("1", intent.getStringExtra("index"));
		WallpaperFlickerActivity full = Robolectric.buildActivity(WallpaperFlickerActivity.class, intent).setup().get();
		View download = full.findViewById(R.id.btn_download);
		View loading = full.findViewById(R.id.txt_loading);
		waitFor(download::isEnabled);

		// Back from index 1 reaches index 0, whose sizes are not known yet.
		full.findViewById(R.id.btn_back).performClick();
		assertNull(ShadowToast.getLatestToast());
		// Stepping to a photo without sizes disables both buttons and shows the loading text, with
		// no toast, until its sizes arrive.
		assertFalse(download.isEnabled());
		assertFalse(full.findViewById(R.id.btn_setwallpaper).isEnabled());
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitFor(download::isEnabled);
		assertTrue(full.findViewById(R.id.btn_setwallpaper).isEnabled());
		assertEquals(View.GONE, loading.getVisibility());
		full.findViewById(R.id.btn_back).performClick();
		assertEquals("You are already on first Wallpaper", ShadowToast.getTextOfLatestToast());

		// Position 23 is the last of page 1's 24 photos; next from its full view stops there with
		// a toast rather than loading page 2.
		tileView(grid, 23, R.id.img_8).performClick();
		WallpaperFlickerActivity last = Robolectric.buildActivity(WallpaperFlickerActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup().get();
		last.findViewById(R.id.btn_next).performClick();
		assertEquals("No more wallpapers", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setWallpaperAppliesAFileOnDiskAtOnce() throws Exception {
		WallpaperFlickerActivity full = openFullView(0, R.id.img_1);
		// Placed only after the sizes arrive, since the file name comes from the largest size's
		// address.
		store(full, 0);

		full.findViewById(R.id.btn_setwallpaper).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// A file already on disk is applied at once, with no download.
		assertTrue(shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		assertTrue(shadowOf(full).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void setWallpaperDownloadsFirstAndAppliesWhenTheDownloadCompletes() throws Exception {
		WallpaperFlickerActivity full = openFullView(2, R.id.img_3);
		full.findViewById(R.id.btn_setwallpaper).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		DownloadManager manager = (DownloadManager) full.getSystemService(Context.DOWNLOAD_SERVICE);
		// With no file yet, yes enqueues the largest size to its WallpaperDragon path and sets
		// nothing.
		assertEquals(Uri.fromFile(downloaded(full, 2)), shadowOf(shadowOf(manager).getRequest(0)).getDestination());
		WallpaperManager wallpapers = WallpaperManager.getInstance(full);
		assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// Placing the file and broadcasting completion for download id 0 makes the view apply it;
		// waitFor runs the looper so the receiver gets the broadcast.
		store(full, 2);
		full.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
	}
}
