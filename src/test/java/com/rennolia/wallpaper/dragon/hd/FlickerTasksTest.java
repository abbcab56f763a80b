/*
 * Runs the search and sizes tasks directly against the local server and checks what they parse.
 * sizesOf runs a sizes task and polls until its callback, which must echo the position given to
 * the task, has stored the answer. The search test reads page 2 and fetches the first photo's
 * built address to show it serves a JPEG.
 */
package com.rennolia.wallpaper.dragon.hd;

import static com.rennolia.wallpaper.dragon.hd.FlickrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennolia.wallpaper.dragon.hd.flicker.FlickerImages;
import com.rennolia.wallpaper.dragon.hd.flicker.GetFlickerImagesTask;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.GetImageSizeTask;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfo;
import com.rennolia.wallpaper.dragon.hd.flicker.sizes.ImageInfoContainer;
import com.rennolia.wallpaper.dragon.hd.interfaces.OnReceiveImageSizes;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/** The search and sizes answers as the tasks parse them from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlickerTasksTest {
	@ClassRule
	public static final ExternalResource STAND_IN = FlickrTestSupport.standIn();

	private static ImageInfoContainer sizesOf(String photoId) throws Exception {
		AtomicReference<ImageInfoContainer> result = new AtomicReference<>();
		// 7 is an arbitrary position; the callback's assertion proves the task hands back the
		// position it was created with.
		new GetImageSizeTask(7, new OnReceiveImageSizes() {
			@Override
			public void onImageSizeReceive(ImageInfoContainer s, int position) {
				assertEquals(7, position);
				result.set(s);
			}
		}, photoId).execute();
		waitFor(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void searchPageIsUnwrappedAndParsedWithItsPagingAndPhotoAddresses() throws Exception {
		AtomicReference<FlickerImages> result = new AtomicReference<>();
		// Asks for page 2 with 24 per page, the same paging the grid uses; with 35 photos in all,
		// page 2 holds the remaining 11 and is the last.
		new GetFlickerImagesTask(RuntimeEnvironment.getApplication(), result::set, 24, 2).execute();
		waitFor(() -> result.get() != null);
		FlickerImages page = result.get();
		assertTrue(page.getStats());
		assertEquals(2, page.getPageNo());
		assertEquals(2, page.getTotalPages());
		assertEquals(11, page.getImagesList().size());
		// getPhotoURL uses the flickr.photo.url pattern set by the class rule, so this address
		// points at the local server.
		HttpURLConnection photo = (HttpURLConnection) new URL(page.getImagesList().get(0).getPhotoURL()).openConnection();
		assertEquals(200, photo.getResponseCode());
		assertEquals("image/jpeg", photo.getContentType());
	}

	@Test
	public void sizesAreParsedAndAFailAnswerLeavesNoList() throws Exception {
		ImageInfoContainer known = sizesOf("52000000100");
		assertTrue(known.getStats());
		// The sizes list ends with the Original entry.
		ImageInfo original = known.getImageinfoList().get(known.getImageinfoList().size() - 1);
		assertEquals("Original", original.getLabel());
		assertTrue(original.getSource().endsWith("/52000000100_cdeb9a1124_o.jpg"));

		// An id the server does not know gives a fail stat and a null list, not an empty one.
		ImageInfoContainer unknown = sizesOf("1");
		assertFalse(unknown.getStats());
		assertNull(unknown.getImageinfoList());
	}
}
