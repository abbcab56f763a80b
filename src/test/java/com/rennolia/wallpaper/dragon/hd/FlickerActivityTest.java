/*
 * Drives FlickerActivity end to end against the local Flickr server started by the class rule,
 * through the real search and sizes requests. Tests open the grid from MainActivity's button and
 * poll the main looper with waitFor until views appear, then check paging when scrolling stops,
 * offline behaviour, a failing first page and downloads through DownloadManager. Tiles sit in rows
 * of eight; openGrid and tileView are shared with WallpaperFlickerActivityTest.
 */
package com.rennolia.wallpaper.dragon.hd;

import static com.rennolia.wallpaper.dragon.hd.FlickrTestSupport.downloaded;
import static com.rennolia.wallpaper.dragon.hd.FlickrTestSupport.store;
import static com.rennolia.wallpaper.dragon.hd.FlickrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rennolia.wallpaper.dragon.hd.flicker.FlickerData;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageSizes;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDownloadRequest.class)
public class FlickerActivityTest {
	@ClassRule
	public static final ExternalResource STAND_IN = FlickrTestSupport.standIn();

	@Before
	public void setUp() {
		// Makes bytes that are not a real image decode to null, so only the JPEGs the server sends
		// give bitmaps.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	/** Opens the Flickr grid from MainActivity's button and waits for page 1. */
	static FlickerActivity openGrid() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btn_flicker).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Uses the exact intent MainActivity started, so the grid gets whatever extras the button
		// set.
		FlickerActivity grid = Robolectric.buildActivity(FlickerActivity.class, intent).setup().get();
		LinearLayout rows = grid.findViewById(R.id.layout_wallpapercontainer);
		// Rows appear only once the search answer has arrived, so the looper runs until then.
		waitFor(() -> rows.getChildCount() > 0);
		return grid;
	}

	static View tileView(FlickerActivity grid, int position, int id) {
		LinearLayout rows = grid.findViewById(R.id.layout_wallpapercontainer);
		// Position 23, for example, is row 23 / 8 = 2, cell 23 % 8 = 7.
		ViewGroup row = (ViewGroup) rows.getChildAt(position / 8);
		return ((ViewGroup) row.getChildAt(position % 8)).findViewById(id);
	}

	@Test
	public void gridShowsPageOneThenAppendsTheNextWhenScrollingStopsUntilTheLastPage() throws Exception {
		FlickerActivity grid = openGrid();
		LinearLayout rows = grid.findViewById(R.id.layout_wallpapercontainer);
		// Page 1 holds 24 photos, three full rows of eight, and the load-more bar is hidden once
		// it is shown.
		assertEquals(3, rows.getChildCount());
		assertEquals(24, ((MyApplication) grid.getApplication()).getFlickerData().getImagesList().size());
		assertEquals(View.GONE, grid.findViewById(R.id.layout_loadmore).getVisibility());

		View scroll = grid.findViewById(R.id.scrollview);
		// waitFor advances the looper clock, so the scroll view's delayed stop callback fires and
		// the next page is requested.
		scroll.scrollTo(0, 200);
		waitFor(() -> rows.getChildCount() == 5);
		// Page 2 adds 11 photos: 24 + 11 = 35 needs 5 rows, and the last row fills 35 - 32 = 3
		// cells while the other five stay as invisible placeholders.
		assertEquals(35, ((MyApplication) grid.getApplication()).getFlickerData().getImagesList().size());
		ViewGroup lastRow = (ViewGroup) rows.getChildAt(4);
		for (int i = 0; i < 8; i++) {
			assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, lastRow.getChildAt(i).getVisibility());
		}

		// Page 2 was the last page, so a further scroll only brings a toast and adds no rows.
		scroll.scrollTo(0, 400);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No more images to load", ShadowToast.getTextOfLatestToast());
		assertEquals(5, rows.getChildCount());
	}

	@Test
	public void gridScrolledOfflineSaysSoAndLoadsTheNextPageOnceOnlineAgain() throws Exception {
		FlickerActivity grid = openGrid();
		LinearLayout rows = grid.findViewById(R.id.layout_wallpapercontainer);
		ConnectivityManager manager = (ConnectivityManager) grid.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager connectivity = shadowOf(manager);
		// Kept so the same network can be restored once the offline scroll has been checked.
		NetworkInfo online = manager.getActiveNetworkInfo();
		connectivity.setActiveNetworkInfo(null);
		View scroll = grid.findViewById(R.id.scrollview);
		scroll.scrollTo(0, 200);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Internet is not connected", ShadowToast.getTextOfLatestToast());

		connectivity.setActiveNetworkInfo(online);
		// A scroll back to the top is enough to load page 2 once the network is back.
		scroll.scrollTo(0, 0);
		waitFor(() -> rows.getChildCount() == 5);
	}

	@Test
	public void gridWhoseFirstPageFailsStopsLoadingAndShowsNoRows() throws Exception {
		String api = System.getProperty("flickr.api.url");
		int closedPort;
		// Binds a free port and closes it at once, so nothing listens there and the first request
		// is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Replaces the address set by the class rule for this test only.
		System.setProperty("flickr.api.url", "http://127.0.0.1:" + closedPort + "/services/rest/?");
		try {
			// Built without MainActivity's intent, which this case does not need.
			FlickerActivity grid = Robolectric.buildActivity(FlickerActivity.class).setup().get();
			View indicator = grid.findViewById(R.id.layout_loadmore);
			// The load-more bar going away marks that the failed request has been handled.
			waitFor(() -> indicator.getVisibility() == View.GONE);
			assertEquals(0, ((LinearLayout) grid.findViewById(R.id.layout_wallpapercontainer)).getChildCount());
		} finally {
			// Restores the class rule's address so the later tests in the class still reach the
			// local server.
			System.setProperty("flickr.api.url", api);
		}
	}

	@Test
	public void gridOfflineSaysSoAndCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline before the activity is created.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		FlickerActivity grid = Robolectric.buildActivity(FlickerActivity.class).setup().get();
		// Checked right after setup with no waiting, so the toast and finish both happen during
		// startup.
		assertEquals("Internet is not connected", ShadowToast.getTextOfLatestToast());
		assertTrue(grid.isFinishing());
	}

	@Test
	public void downloadEnqueuesTheLargestSizeIntoWallpaperDragonOnceOnly() throws Exception {
		FlickerActivity grid = openGrid();
		DownloadManager manager = (DownloadManager) grid.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(manager);
		// Position 2 is the third cell of row 0, whose download button is btn_download_3.
		tileView(grid, 2, R.id.btn_download_3).performClick();
		waitFor(() -> downloads.getRequestCount() == 1);

		FlickerData photo = ((MyApplication) grid.getApplication()).getFlickerData().getImagesList().get(2);
		// The largest listed size is the original, whose address ends in _o.jpg.
		String largest = ImageSizes.getLargeImage(photo.getImageInfoContainer().getImageinfoList());
		assertTrue(largest.endsWith("_o.jpg"));
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals(Uri.parse(largest), request.getUri());
		// The file is saved under the original's file name in the WallpaperDragon folder.
		assertEquals(Uri.fromFile(downloaded(grid, 2)), request.getDestination());

		// Once the file exists on disk, a second tap only brings a toast and enqueues nothing, so
		// the count stays at 1.
		store(grid, 2);
		tileView(grid, 2, R.id.btn_download_3).performClick();
		assertEquals("Image is already downloaded", ShadowToast.getTextOfLatestToast());
		assertEquals(1, downloads.getRequestCount());
	}
}
