/*
 * Runnable that hands a loaded bitmap and its key to an ImageCallback when run; callback must be
 * non-null.
 */
package com.norrobex.image;

import android.graphics.Bitmap;

public final class BitmapDeliveryTask implements Runnable {

	private ImageCallback callback = null;

	private Bitmap bitmap = null;

	private String key = null;

	final ImageManager manager;

	BitmapDeliveryTask(ImageManager imageLoader, Bitmap bitmap,
			ImageCallback callback, String key) {
		this.manager = imageLoader;
		this.callback = callback;
		this.bitmap = bitmap;
		this.key = key;
	}

	public final void run() {
		callback.onBitmapLoaded(bitmap, key);
	}

}
