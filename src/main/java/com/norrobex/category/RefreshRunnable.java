/*
 * Posted by BookListLoader when there is no network; shows the loader's empty state.
 */
package com.norrobex.category;

final class RefreshRunnable implements Runnable {

	final BookListLoader owner;

	RefreshRunnable(BookListLoader loader) {
		super();
		owner = loader;
	}

	@Override
	public final void run() {
		owner.showEmptyState();
	}
}
