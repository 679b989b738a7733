/*
 * DataCallback implementation that holds a BookIntroductionView and declares no methods.
 */
package com.norrobex.introduction;

final class WrapperListener implements DataCallback {
	final BookIntroductionView outer;

	WrapperListener(BookIntroductionView obj) {
		outer = obj;
	}
}
