/*
 * Posted after a failed or offline request to switch the presenter to its empty state on the
 * handler's thread.
 */
package com.norrobex.special;

final class PresenterRefreshRunnable implements Runnable {
	final BookSpecialPresenter presenter;

	PresenterRefreshRunnable(BookSpecialPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		this.presenter.showEmptyState();
	}
}
