/*
 * Checks that the application Robolectric creates is MyApplication and that starting it configures
 * ACRA crash reporting, with the mail target from its annotation and a reporter in place.
 */
package com.rennolia.wallpaper.dragon.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startSetsUpCrashReportingFromTheAnnotation() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("crash-reports@mail.example", ACRA.getConfig().mailTo());
		assertTrue(ACRA.getErrorReporter() != null);
	}
}
