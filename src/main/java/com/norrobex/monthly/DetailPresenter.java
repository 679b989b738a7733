/*
 * Loads one monthly bundle's detail by sending a single request keyed by the bundle id and routing
 * replies onto the inherited handler. Detail replies reach the header view through
 * ShowDetailRunnable, book lists reach the adapter through AddBooksRunnable, and both failure
 * callbacks post DetailEmptyStateRunnable. The activity creates it with the shared adapter and
 * header, binds its state views, and triggers loading through reloadIfEmpty.
 */
package com.norrobex.monthly;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.protocol.response.DirInfoResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class DetailPresenter extends ListLoader {

	BookListAdapter adapter = null;
	MonthlyDetailHeadView headView = null;

	private int monthlyId = 0;

	public DetailPresenter(BookListAdapter adapter, MonthlyDetailHeadView head,
			int bundleid) {
		this.adapter = adapter;
		this.headView = head;

		this.monthlyId = bundleid;
	}

	@Override
	public final void loadData() {
		NetRequest request = new NetRequest(4483);
		request.setCallback(this);
		request.putParam("bundleid", "" + monthlyId);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public final void onFinish(NetRequest request) {
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		handler.post(new DetailEmptyStateRunnable(this));
	}

	@Override
	public final void onError(NetRequest request) {
		handler.post(new DetailEmptyStateRunnable(this));
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		boolean isDirInfo = response instanceof DirInfoResponse;
		if (isDirInfo) {
			handler.post(new ShowDetailRunnable(this, response));
		} else {
			if (response instanceof BookListResponse) {
				// Only the first book list is kept: once the adapter holds books, later book
				// responses are dropped, page numbers included.
				if (adapter.getCount() == 0) {
					BookListResponse listResponse = (BookListResponse) response;
					totalPages = listResponse.getTotalPage();
					currentPage = listResponse.getCurrentPage();
					handler.post(new AddBooksRunnable(this, listResponse));
				}
			}
		}
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final int getDataCount() {
		return adapter.getCount();
	}
}
