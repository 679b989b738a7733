/*
 * Runnable posted to ImageLoader's handler that calls onLoaded with the image and key on the
 * handler's thread; cancellation is not checked again here.
 */
package com.norrobex.image;

final class DeliverTask implements Runnable {

	private BitmapCallback callback;

	private AnimatedImage bitmap;

	private String key;

	final ImageLoader owner;
	DeliverTask(ImageLoader manager, AnimatedImage bitmap, BitmapCallback callback, String key) {
		this.owner = manager;
		this.bitmap = null;
		this.callback = null;
		this.key = null;

		this.bitmap = bitmap;
		this.callback = callback;
		this.key = key;
	}

	@Override
	public final void run() {
		callback.onLoaded(bitmap, key);
	}
}
