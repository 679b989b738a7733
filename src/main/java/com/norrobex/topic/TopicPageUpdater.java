/*
 * Applies one BookListResponse to its TopicListLoader on the handler's thread: paging fields,
 * title bar text, appended adapter rows, then showErrorState.
 */
package com.norrobex.topic;

import com.norrobex.protocol.response.BookListResponse;

/**
 * UI update task for a page of topics in TopicListLoader.
 */
final class TopicPageUpdater implements Runnable {
	private final TopicListLoader owner;
	private final BookListResponse result;
	
	TopicPageUpdater(TopicListLoader owner, BookListResponse result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public final void run() {
		owner.totalPages = result.getTotalPage();
		owner.currentPage = result.getCurrentPage();
		// startPage moves only while pages remain: on page 2 of 5 the next request asks for 3,
		// while on page 5 of 5 it keeps its old value.
		if (owner.currentPage < owner.totalPages) {
			owner.startPage = owner.currentPage + 1;
		}
		// A non-empty server title wins; otherwise the title given to the loader is shown.
		if (result.getTitle() != null && !"".equals(result.getTitle())) {
			owner.titleView.setTitle(result.getTitle());
		} else {
			owner.titleView.setTitle(owner.title);
		}
		owner.adapter.addItems(result);
		owner.adapter.notifyDataSetChanged();
		owner.showErrorState();
	}
}
