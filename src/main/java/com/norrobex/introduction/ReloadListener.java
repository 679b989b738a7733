/*
 * Retry handler for the intro view; it calls loadBookData on its listener again with the view's
 * book id.
 */
package com.norrobex.introduction;

import com.norrobex.view.OnRetryListener;

final class ReloadListener implements OnRetryListener {
	final BookIntroductionView outer;

	ReloadListener(BookIntroductionView obj) {
		outer = obj;
	}

	@Override
	public final void onRetry() {
		outer.listener.loadBookData(outer.bookId);
	}
}
