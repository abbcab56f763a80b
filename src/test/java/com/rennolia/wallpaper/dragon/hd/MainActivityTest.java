package com.rennolia.wallpaper.dragon.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsBundledWallpapersInRowsOfEight() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		LinearLayout rows = activity.findViewById(R.id.layout_wallpapercontainer);
		assertEquals(3, rows.getChildCount());
		for (int row = 0; row < 3; row++) {
			ViewGroup tiles = (ViewGroup) rows.getChildAt(row);
			assertEquals(8, tiles.getChildCount());
			for (int tile = 0; tile < 8; tile++) {
				assertEquals(View.VISIBLE, tiles.getChildAt(tile).getVisibility());
			}
		}
		assertEquals(24, app.getFilePaths().size());
		assertTrue(app.getFilePaths().get(0).endsWith("/1.jpg"));
	}
}
