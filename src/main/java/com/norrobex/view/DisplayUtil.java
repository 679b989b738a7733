/*
 * Rounds by adding 0.5 and truncating, then keeps small non-zero sizes from vanishing.
 */
package com.norrobex.view;

import android.content.Context;

/**
 * Turns a dimension already read in pixels into a whole pixel size, rounded the way
 * Resources.getDimensionPixelSize does: a non-zero size never rounds down to 0.
 */
final class DisplayUtil {
	private DisplayUtil() {
	}

	static int toPixelSize(Context context, float size) {
		final int px = (int) (size + 0.5f);
		// E.g. 2.6 gives 3, while 0.3 gives 0 here and then 1 below.
		if (px != 0) {
			return px;
		}
		return size == 0 ? 0 : (size > 0 ? 1 : -1);
	}
}
