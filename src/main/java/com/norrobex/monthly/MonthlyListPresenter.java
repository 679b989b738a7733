/*
 * Loads pages of monthly bundles for the list, showing the loading state first and then sending a
 * request with the inherited startPage as page number. Page replies are posted to the handler as
 * MonthlyListUpdater, and both failure callbacks post ListEmptyStateRunnable.
 */
package com.norrobex.monthly;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.MonthlyListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class MonthlyListPresenter extends ListLoader {

	MonthlyListAdapter adapter = null;
	MonthlyListHeadView headView = null;

	public MonthlyListPresenter(MonthlyListAdapter adapter,
			MonthlyListHeadView head) { 
		this.adapter = adapter;
		this.headView = head;
	}

	@Override
	public final void loadData() {
		showLoadingState();
		NetRequest request = new NetRequest(4481);
		request.setCallback(this);
		request.putParam("pn", "" + startPage);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public final void onFinish(NetRequest request) {
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		handler.post(new ListEmptyStateRunnable(this));
	}

	@Override
	public final void onError(NetRequest request) {
		handler.post(new ListEmptyStateRunnable(this));
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		if (response instanceof MonthlyListResponse) {
			MonthlyListResponse dlr2 = (MonthlyListResponse) response;
			// totalPages is updated from every reply, but a page is posted only when its number is
			// above currentPage, so a repeated or older page is not applied again; with
			// currentPage 2, a reply for page 2 is dropped.
			totalPages = dlr2.getTotalPage();
			if (dlr2.getCurrentPage() > currentPage) {
				handler.post(new MonthlyListUpdater(this, dlr2));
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
