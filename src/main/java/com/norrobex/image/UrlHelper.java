/*
 * Prefixes relative image links with the configured server address and returns null, empty and
 * scheme-bearing links unchanged.
 */
package com.norrobex.image;

import com.norrobex.AppConfig;

/**
 * Makes image links that the pages give relative ("/pic/1.jpg", "pic/1.jpg") absolute on the
 * book server; absolute links stay as they are.
 */
public final class UrlHelper {

	private UrlHelper() {
	}

	public static String normalizeUrl(String url) {
		if (url == null || url.length() == 0 || url.startsWith("http://")
				|| url.startsWith("https://") || url.startsWith("file:")) {
			return url;
		}
		// A slash is added only when missing, so "pic/1.jpg" and "/pic/1.jpg" both become
		// serverUrl + "/pic/1.jpg".
		return AppConfig.serverUrl + (url.startsWith("/") ? "" : "/") + url;
	}

	public static String resolveUrl(String url) {
		return normalizeUrl(url);
	}
}
