/*
 * Appends a received book page to the detail adapter, refreshes the list, then asks the presenter
 * to update its state views; DetailPresenter posts it when the first book list arrives.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.response.BookListResponse;

final class AddBooksRunnable implements Runnable {

	final DetailPresenter presenter;
	final BookListResponse response;

	AddBooksRunnable(DetailPresenter presenter, BookListResponse response) {
		this.presenter = presenter;
		this.response = response;
	}

	@Override
	public final void run() {
		presenter.adapter.getBooks().addAll(this.response.getBooks());
		presenter.adapter.notifyDataSetChanged();
		presenter.showErrorState();
	}
}
