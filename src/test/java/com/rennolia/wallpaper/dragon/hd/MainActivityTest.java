/*
 * Exercises MainActivity and WallpaperActivity under Robolectric with no network: the grid of
 * bundled assets and external JPGs, sharing through WallpaperProvider or as a file, opening a
 * wallpaper full screen and stepping through, and setting it through WallpaperManager.
 * externalWallpaper copies asset 1.jpg into the external wallpaper folder so the grid finds files
 * on storage. tile maps a position to its cell in rows of eight.
 */
package com.rennolia.wallpaper.dragon.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity launch() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Launching from the package's launch intent also checks that MainActivity is the app's
		// launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static File externalWallpaper(String name) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), MyApplication.FOLDER_NAME);
		folder.mkdirs();
		File file = new File(folder, name);
		// Every file gets JPEG bytes, notes.txt too, so only its name decides whether the grid
		// lists it.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("1.jpg")) {
			Files.copy(in, file.toPath());
		}
		return file;
	}

	private static ViewGroup tile(MainActivity activity, int position) {
		LinearLayout rows = activity.findViewById(R.id.layout_wallpapercontainer);
		return (ViewGroup) ((ViewGroup) rows.getChildAt(position / 8)).getChildAt(position % 8);
	}

	@Test
	public void gridListsExternalJpgsFirstThenBundledOnesInRowsOfEight() throws Exception {
		externalWallpaper("a.jpg");
		externalWallpaper("b.jpg");
		externalWallpaper("notes.txt");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// The ad view is GONE right after create and VISIBLE only after resume, visible and a
		// looper idle.
		controller.create();
		View adView = controller.get().findViewById(R.id.adView);
		assertEquals(View.GONE, adView.getVisibility());
		MainActivity activity = controller.start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, adView.getVisibility());

		LinearLayout rows = activity.findViewById(R.id.layout_wallpapercontainer);
		// 2 external JPGs and 24 bundled assets make 26 paths: four rows, the last holding 26 - 24
		// = 2 tiles.
		assertEquals(4, rows.getChildCount());
		java.util.ArrayList<String> paths = ((MyApplication) activity.getApplication()).getFilePaths();
		assertEquals(26, paths.size());
		// External files come first as file: paths, then the assets, starting with 1.jpg.
		assertTrue(paths.get(0).startsWith("file://") && paths.get(0).contains("/WallpaperDragon/"));
		assertTrue(paths.get(1).startsWith("file://") && paths.get(1).contains("/WallpaperDragon/"));
		assertEquals("file:///android_asset/1.jpg", paths.get(2));
		ViewGroup lastRow = (ViewGroup) rows.getChildAt(3);
		assertEquals(View.VISIBLE, lastRow.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, lastRow.getChildAt(2).getVisibility());

		// Refresh rebuilds rather than appends, so both counts stay at 4 rows and 26 paths.
		activity.findViewById(R.id.btn_refresh).performClick();
		assertEquals(4, rows.getChildCount());
		assertEquals(26, ((MyApplication) activity.getApplication()).getFilePaths().size());
	}

	@Test
	public void shareSendsBundledWallpaperThroughProviderAndExternalOneAsFile() throws Exception {
		File external = externalWallpaper("a.jpg");
		MainActivity activity = launch();

		// With a.jpg on storage, position 0 is that file and position 1 is the first asset, 1.jpg.
		tile(activity, 1).findViewById(R.id.btn_share_2).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.rennolia.wallpaper/1.jpg", stream.toString());
		// Reading the shared address through the resolver goes through WallpaperProvider and must
		// give the asset's exact bytes.
		InputStream shared = activity.getContentResolver().openInputStream(stream);
		InputStream asset = activity.getAssets().open("1.jpg");
		byte[] expected = asset.readAllBytes();
		assertTrue(java.util.Arrays.equals(expected, shared.readAllBytes()));

		tile(activity, 0).findViewById(R.id.btn_share_1).performClick();
		share = shadowOf(activity).getNextStartedActivity();
		// External wallpapers are shared as a plain file address, not through the provider.
		assertEquals("file://" + external.getPath(),
				share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void tileOpensFullScreenWhichStepsToBothEndsAndEveryFifthOpenAsksForAnAd() {
		MainActivity activity = launch();
		Intent open = null;
		// Five opens of the same tile; only the fifth carries showadd true.
		for (int tap = 1; tap <= 5; tap++) {
			tile(activity, 23).findViewById(R.id.img_8).performClick();
			open = shadowOf(activity).getNextStartedActivity();
			assertEquals(tap == 5, open.getBooleanExtra("showadd", false));
		}
		assertEquals(WallpaperActivity.class.getName(), open.getComponent().getClassName());
		// Position 23 is the last of the 26 paths minus the two missing external files, the last
		// tile shown, so next has nowhere to go.
		assertEquals(23, open.getIntExtra("wallpaper", -1));

		WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class, open).setup().get();
		wallpaper.findViewById(R.id.btn_next).performClick();
		assertEquals("No more wallpapers", ShadowToast.getTextOfLatestToast());
		// 23 steps back from 23 reach 0 with no further toast; only the earlier "No more
		// wallpapers" has been shown.
		for (int i = 0; i < 23; i++) {
			wallpaper.findViewById(R.id.btn_back).performClick();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		wallpaper.findViewById(R.id.btn_back).performClick();
		assertEquals("You are already on first Wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setWallpaperAsksFirstThenHandsTheBitmapToWallpaperManagerAndGoesHome() {
		MainActivity activity = launch();
		tile(activity, 0).findViewById(R.id.img_1).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class, open).setup().get();

		wallpaper.findViewById(R.id.btn_setwallpaper).performClick();
		// Answering no closes the dialog and leaves the system wallpaper unset.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
		WallpaperManager manager = WallpaperManager.getInstance(wallpaper);
		assertEquals(null, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));

		wallpaper.findViewById(R.id.btn_setwallpaper).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Answering yes hands a bitmap to WallpaperManager and then starts the home screen.
		dialog.findViewById(R.id.btn_yes).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		Intent home = shadowOf(wallpaper).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
