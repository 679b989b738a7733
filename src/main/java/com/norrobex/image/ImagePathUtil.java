/*
 * Chooses between two image links by screen density and normalizes the pick through UrlHelper.
 */
package com.norrobex.image;

import android.content.Context;

/**
 * Picks the image link of a page element: the full image on dense screens, the middle-sized one
 * otherwise, each falling back to the other when missing; relative links become absolute.
 */
public final class ImagePathUtil {

	private ImagePathUtil() {
	}

	public static String getImagePath(Context context, String imageMid, String src) {
		boolean dense = context != null
				&& context.getResources().getDisplayMetrics().density >= 1.5f;
		String first = dense ? src : imageMid;
		String second = dense ? imageMid : src;
		String path = first != null && first.length() > 0 ? first : second;
		return UrlHelper.normalizeUrl(path);
	}
}
