/*
 * Holds the detail presenter it was built with and puts off one showEmptyState call on it until
 * the runnable is run.
 */
package com.norrobex.monthly;

final class DetailEmptyStateRunnable implements Runnable {

	final DetailPresenter presenter;

	DetailEmptyStateRunnable(DetailPresenter p) {
		presenter = p;
	}

	@Override
	public final void run() {
		// Posted from onNoNetwork, so the empty state shows when there is no connection.
		presenter.showEmptyState();
	}
}
