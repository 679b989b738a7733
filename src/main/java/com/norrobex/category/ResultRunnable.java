/*
 * Applies one BookListResponse to its loader: stores the total and current pages, sets a non-empty
 * title unless the fun id is 4516, then appends the books and refreshes the adapter.
 */
package com.norrobex.category;

import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;

final class ResultRunnable implements Runnable {

	final BookListLoader owner;
	final BookListResponse result;
	final NetRequest request;

	ResultRunnable(BookListLoader loader, BookListResponse response,
			NetRequest request1) {
		super();
		this.owner = loader;
		this.result = response;
		this.request = request1;
	}

	@Override
	public final void run() {
		owner.totalPages = result.getTotalPage();// 总页数
		owner.currentPage = result.getCurrentPage();// 当前页数
		if (result.getTitle() != null && !"".equals(result.getTitle()) && request.getFunId() != 4516) {
			owner.titleView.setTitle(result.getTitle());
		}
		// startPage moves past currentPage only while pages remain. Page 2 of 5 sets it to 3, and
		// the last page leaves it unchanged.
		if (owner.currentPage < owner.totalPages)
			owner.startPage = 1 + owner.currentPage;

		owner.adapter.addBooks(result);
		owner.adapter.notifyDataSetChanged();

		owner.showErrorState();
	}
}
