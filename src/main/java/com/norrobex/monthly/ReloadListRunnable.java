package com.norrobex.monthly;

/**
 * Posted from onNoNetwork, so the empty state shows when there is no connection.
 */
final class ReloadListRunnable implements Runnable {

	final MonthlyListPresenter presenter;

	ReloadListRunnable(MonthlyListPresenter p) {
		presenter = p;
	}

	@Override
	public final void run() {
		presenter.showEmptyState();
	}
}
