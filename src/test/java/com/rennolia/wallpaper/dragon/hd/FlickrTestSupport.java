package com.rennolia.wallpaper.dragon.hd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import flickrstub.FlickrStandIn;

/** Starts the Flickr stand-in on loopback, points the app at it, and waits on the main looper. */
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
