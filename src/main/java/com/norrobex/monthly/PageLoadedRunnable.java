/*
 * Applies a page of the personal monthly list: currentPage always takes the response's page, rows
 * are appended and the list refreshed only when the page has data, then the presenter updates its
 * state views.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.response.PersonalMonthlyListResponse;

final class PageLoadedRunnable implements Runnable {

	final PersonalMonthlyPresenter presenter;
	final PersonalMonthlyListResponse response;

	PageLoadedRunnable(PersonalMonthlyPresenter pre,
			PersonalMonthlyListResponse r) {
		presenter = pre;
		response = r;
	}

	@Override
	public final void run() {
		presenter.currentPage = response.getCurrentPage();
		if (response.getDataList().size() > 0) {
			presenter.adapter.getItems().addAll(response.getDataList());
			presenter.adapter.notifyDataSetChanged();
		}
		presenter.showErrorState();
	}
}
