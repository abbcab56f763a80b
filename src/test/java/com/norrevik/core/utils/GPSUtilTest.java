/*
 * Checks GPSUtil against Robolectric's location manager shadow. start registers one listener per
 * enabled provider, stop removes them, and the kept location follows a better-location rule. Each
 * fix is pushed through simulateLocation, and the main looper is idled so delivery has run before
 * anything is asserted. The listener records every location it is handed in heard, so a test can
 * tell delivery apart from the fix GPSUtil keeps.
 */
package com.norrevik.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.norrevik.core.listeners.GPSUtilLocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSUtilTest {
	/**
	 * Fix times are offsets from this base, so times set four minutes earlier stay positive.
	 */
	private static final long BASE = 1_000_000_000L;
	/**
	 * Fixes four of these apart are the ones the test treats as much older or much newer.
	 */
	private static final long MINUTE = 60_000L;

	private ShadowLocationManager locations;
	private GPSUtil gps;
	private final List<Location> heard = new ArrayList<>();

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// Both providers are enabled before each test; the no-provider test turns them off again
		// before calling start.
		locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		gps = new GPSUtil(context);
		gps.setOnLocationListener(new GPSUtilLocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				heard.add(location);
			}
		});
	}

	private Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		locations.simulateLocation(location);
		// Idles the main looper so any delivery posted there has run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return location;
	}

	@Test
	public void startListensToBothProvidersAndStopEndsTheUpdates() {
		gps.start();
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

		Location network = fix(LocationManager.NETWORK_PROVIDER, BASE, 40);
		fix(LocationManager.GPS_PROVIDER, BASE + 1000, 60);
		// Both fixes reach the listener, yet the GPS fix, one second newer but less accurate (60
		// against 40) and from the other provider, is not kept.
		assertEquals(2, heard.size());
		// The second delivery carries the network fix's time, so the listener is handed the kept
		// location, not the raw GPS fix.
		assertEquals(network.getTime(), heard.get(1).getTime());
		assertEquals(network.getTime(), gps.getLocation().getTime());

		gps.stop();
		// After stop no listener is left, so a later fix, even at 1 m accuracy, adds nothing to
		// heard.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		fix(LocationManager.GPS_PROVIDER, BASE + 2000, 1);
		assertEquals(2, heard.size());
	}

	@Test
	public void startWithNoProviderEnabledRegistersNothing() {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		gps.start();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void betterLocationRuleKeepsTheFixItsBranchesChoose() {
		gps.start();
		Location best = fix(LocationManager.GPS_PROVIDER, BASE, 10);
		// much older, though more accurate: kept out
		fix(LocationManager.NETWORK_PROVIDER, BASE - 4 * MINUTE, 1);
		assertEquals(best.getTime(), gps.getLocation().getTime());
		// newer but less accurate, from another provider: kept out
		fix(LocationManager.NETWORK_PROVIDER, BASE + 1000, 50);
		assertEquals(best.getTime(), gps.getLocation().getTime());
		// newer, less accurate by under 200 m, same provider: taken
		best = fix(LocationManager.GPS_PROVIDER, BASE + 2000, 50);
		assertEquals(best.getTime(), gps.getLocation().getTime());
		// older but more accurate: taken
		best = fix(LocationManager.NETWORK_PROVIDER, BASE + 1500, 5);
		assertEquals(best.getTime(), gps.getLocation().getTime());
		// newer and not less accurate: taken
		best = fix(LocationManager.GPS_PROVIDER, BASE + 3000, 5);
		assertEquals(best.getTime(), gps.getLocation().getTime());
		// much newer, though far less accurate: taken
		best = fix(LocationManager.NETWORK_PROVIDER, BASE + 3000 + 4 * MINUTE, 500);
		assertEquals(best.getTime(), gps.getLocation().getTime());
	}
}
