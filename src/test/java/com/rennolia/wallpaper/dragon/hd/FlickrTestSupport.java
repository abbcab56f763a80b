package com.rennolia.wallpaper.dragon.hd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import flickrstub.FlickrStandIn;

/** Starts the Flickr stand-in on loopback, points the app at it, and waits on the main looper. */
final class FlickrTestSupport {
	private FlickrTestSupport() {
	}

	static FlickrStandIn startStandIn() throws Exception {
		FlickrStandIn standIn = FlickrStandIn.start(0, new File("stubs/flickr/store"));
		String base = "http://127.0.0.1:" + standIn.port();
		System.setProperty("flickr.api.url", base + "/services/rest/?");
		System.setProperty("flickr.photo.url", base + "/photos/%s/%s/%s_%s.jpg");
		return standIn;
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
