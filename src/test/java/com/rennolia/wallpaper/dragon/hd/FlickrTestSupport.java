package com.rennolia.wallpaper.dragon.hd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.rennolia.wallpaper.dragon.hd.flicker.FlickerData;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageSizes;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import flickrstub.FlickrStandIn;

/** Runs the Flickr stand-in on loopback for the app, places downloads, and waits on the main looper. */
final class FlickrTestSupport {
	private FlickrTestSupport() {
	}

	/** A class rule that runs the stand-in for the test class. */
	static ExternalResource standIn() {
		return new ExternalResource() {
			private FlickrStandIn standIn;

			@Override
			protected void before() throws Exception {
				standIn = FlickrStandIn.start(0, new File("stubs/flickr/store"));
				String base = "http://127.0.0.1:" + standIn.port();
				System.setProperty("flickr.api.url", base + "/services/rest/?");
				System.setProperty("flickr.photo.url", base + "/photos/%s/%s/%s_%s.jpg");
			}

			@Override
			protected void after() {
				standIn.stop();
			}
		};
	}

	/** Where the photo's largest size is saved under WallpaperDragon. */
	static File downloaded(Activity screen, int position) {
		FlickerData photo = ((MyApplication) screen.getApplication()).getFlickerData().getImagesList().get(position);
		String largest = ImageSizes.getLargeImage(photo.getImageInfoContainer().getImageinfoList());
		return new File(Environment.getExternalStorageDirectory(), "WallpaperDragon/" + Uri.parse(largest).getLastPathSegment());
	}

	/** Puts the photo's image where it is saved, as a finished download does. */
	static void store(Activity screen, int position) throws Exception {
		File file = downloaded(screen, position);
		String id = ((MyApplication) screen.getApplication()).getFlickerData().getImagesList().get(position).getId();
		file.getParentFile().mkdirs();
		Files.copy(new File("stubs/flickr/store/" + id + ".jpg").toPath(), file.toPath());
	}

	/** Runs the main looper, with its clock, until the condition holds; fails after ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}
}
