/*
 * Holds the list presenter given at construction and, when run, only asks that presenter to show
 * its empty state.
 */
package com.norrobex.monthly;

/**
 * Posted from onNoNetwork and onError, so the empty state shows when the list cannot be loaded.
 */
final class ListEmptyStateRunnable implements Runnable {

	final MonthlyListPresenter presenter;

	ListEmptyStateRunnable(MonthlyListPresenter p) {
		presenter = p;
	}

	@Override
	public final void run() {
		presenter.showEmptyState();
	}
}
