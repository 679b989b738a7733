/*
 * Receives the loaded AnimatedImage with its key after a successful load.
 */
package com.norrobex.image;

public interface BitmapCallback extends BaseCallback {
	public abstract void onLoaded(AnimatedImage bitmap, String key);
}
