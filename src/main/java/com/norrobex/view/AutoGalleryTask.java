/*
 * Advances the gallery one item by a simulated right-arrow key press, then reposts itself on the
 * gallery's handler to repeat every 5000 ms.
 */
package com.norrobex.view;

import android.view.KeyEvent;

final class AutoGalleryTask implements Runnable {
	
	AutoGalleryTask(AutoGallery g) {
		gallery = g;
	}
	
	final AutoGallery gallery;
	@Override
	public final void run() {
		gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		gallery.handler.postDelayed(this, 5000);
	}
}
