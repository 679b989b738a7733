/*
 * Process-wide cache mapping keys to soft references of bitmaps, with all access synchronized on
 * the single instance. get treats a reference the collector cleared, or a bitmap that was
 * recycled, as a miss and removes that entry.
 */
package com.norrobex.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Memory cache of decoded bitmaps by key, held softly so that memory pressure can take them.
 * Screens clear it when they pause.
 */
public final class ImageCache {

	private static ImageCache instance = null;
	private final HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

	private ImageCache() {
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public synchronized Bitmap get(String key) {
		SoftReference<Bitmap> ref = key == null ? null : map.get(key);
		Bitmap bitmap = ref == null ? null : ref.get();
		// A recycled bitmap cannot be drawn, so it is reported as missing rather than returned.
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = null;
		}
		if (bitmap == null && ref != null) {
			map.remove(key);
		}
		return bitmap;
	}

	public synchronized void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			// Replaces any earlier bitmap under the key; null keys and null bitmaps are ignored.
			map.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	/** Drops every reference; bitmaps still shown stay valid. */
	public synchronized void clearCache() {
		map.clear();
	}
}
