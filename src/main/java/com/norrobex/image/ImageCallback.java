/*
 * Receives a loaded bitmap along with the resource key it was requested under.
 */
package com.norrobex.image;

import android.graphics.Bitmap;

public interface ImageCallback extends BaseCallback {

	public void onBitmapLoaded(Bitmap bitmap, String resource);

}
