/*
 * ListLoader for the personal subscriptions list. loadData shows the loading state and sends
 * request 4482 for page startPage, with this presenter as callback. Error and no network both post
 * PersonalEmptyStateRunnable through the inherited handler. A PersonalMonthlyListResponse updates
 * totalPages and posts PageLoadedRunnable only when it carries a page beyond currentPage.
 * canLoadMore returns false, and getDataCount reports the adapter's row count.
 */
package com.norrobex.monthly;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.PersonalMonthlyListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class PersonalMonthlyPresenter extends ListLoader {
	MonthlyPersonalAdapter adapter = null;

	public PersonalMonthlyPresenter(MonthlyPersonalAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean canLoadMore() {
		return false;
	}

	@Override
	public final int getDataCount() {
		return this.adapter.getCount();
	}

	@Override
	public final void loadData() {
		showLoadingState();
		NetRequest request = new NetRequest(4482);
		request.setCallback(this);
		request.putParam("pn", startPage + "");
		RequestManager.getInstance().execute(request);
	}

	@Override
	public final void onError(NetRequest request) {
		this.handler.post(new PersonalEmptyStateRunnable(this));
	}

	@Override
	public final void onFinish(NetRequest request) {
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		this.handler.post(new PersonalEmptyStateRunnable(this));
	}
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
        if (response instanceof PersonalMonthlyListResponse) {
            PersonalMonthlyListResponse listResponse = (PersonalMonthlyListResponse) response;
            // totalPages is updated even when the page itself is then ignored.
            this.totalPages = listResponse.getTotalPage();
            // If currentPage is 1, a response for page 1 posts nothing, so a repeated page is
            // dropped.
            if (listResponse.getCurrentPage() > this.currentPage)
                this.handler.post(new PageLoadedRunnable(this, listResponse));
        }
    }
}
