/*
 * Connects the network-failure view's retry action to BookDirectoryView.reload, which re-requests
 * chapters from the current one.
 */
package com.norrobex.bookdir;

import com.norrobex.view.OnRetryListener;

final class RetryListener implements OnRetryListener {

	final BookDirectoryView owner;

	RetryListener(BookDirectoryView bookDirectoryView) {
		owner = bookDirectoryView;
	}

	@Override
	public final void onRetry() {
		owner.reload();
	}
}
