/*
 * Checks how ImageSizes picks a source URL from a list of ImageInfo entries. The large pick
 * follows a fixed label priority, whatever each entry's position or letter case, and gives null
 * when no large label is present. The medium and small picks take the first entry whose label
 * matches, in list order.
 */
package com.rennolia.wallpaper.dragon.hd.flicker.sizes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;

public class ImageSizesTest {

	/**
	 * Each entry's source is its label prefixed with "src:", so an expected source names exactly
	 * which entry was chosen.
	 */
	private static ArrayList<ImageInfo> sizes(String... labels) {
		ArrayList<ImageInfo> list = new ArrayList<>();
		for (String label : labels) {
			ImageInfo info = new ImageInfo();
			info.setLabel(label);
			info.setSource("src:" + label);
			list.add(info);
		}
		return list;
	}

	@Test
	public void largePrefersOriginalThenLarge2048Then1600ThenLargeWhereverTheyStandIgnoringCase() {
		assertEquals("src:original", ImageSizes.getLargeImage(sizes("Large", "Large 2048", "original")));
		assertEquals("src:Large 2048", ImageSizes.getLargeImage(sizes("Large 1600", "Large", "Large 2048")));
		assertEquals("src:Large 1600", ImageSizes.getLargeImage(sizes("Large", "Large 1600", "Medium")));
		assertEquals("src:LARGE", ImageSizes.getLargeImage(sizes("Medium", "LARGE")));
		assertNull(ImageSizes.getLargeImage(sizes("Square", "Medium 800")));
	}

	@Test
	public void mediumAndSmallTakeTheFirstOfTheirLabelsInListOrder() {
		assertEquals("src:Medium 800", ImageSizes.getMediumImage(sizes("Large", "Medium 800", "Medium")));
		// A lowercase "medium" is not matched, unlike the large labels, which ignore case, so the
		// expected result here is null.
		assertNull(ImageSizes.getMediumImage(sizes("medium", "Large")));
		assertEquals("src:Small 320", ImageSizes.getSmallImage(sizes("Medium", "Small 320", "Square")));
		assertNull(ImageSizes.getSmallImage(sizes("Medium", "Original")));
	}
}
