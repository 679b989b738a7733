/*
 * Posted by BookListLoader after a request error; shows the loader's empty state.
 */
package com.norrobex.category;

final class ReloadRunnable implements Runnable {

	final BookListLoader owner;

	ReloadRunnable(BookListLoader loader) {
		super();
		owner = loader;
	}

	@Override
	public final void run() {
		owner.showEmptyState();
	}
}
