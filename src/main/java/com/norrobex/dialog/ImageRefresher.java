/*
 * Runnable that ImagePopup.onBitmapLoaded posts to the UI thread. It stores the downloaded bitmap
 * on the popup and reruns loadImage to redisplay it.
 */
package com.norrobex.dialog;

import android.graphics.Bitmap;

final class ImageRefresher implements Runnable {
	private final Bitmap bitmap;
	private final ImagePopup imageWindow;

	ImageRefresher(ImagePopup imageWindow, Bitmap bitmap) {
		this.imageWindow = imageWindow;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		imageWindow.bitmap = bitmap;
		imageWindow.loadImage();
	}
}
