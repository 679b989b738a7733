/*
 * Loads the limited-free list with one network request and feeds the result into the
 * LimitFreeAdapter. The callbacks never change views or the adapter directly. A BookListResponse
 * is posted to the handler as an ApplyDataRunnable. Errors and missing network both post a
 * RefreshRunnable, which shows the empty state.
 */
package com.norrobex.limitFree;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class LimitFreeController extends ListLoader {
	
	LimitFreeAdapter adapter = null;

	public LimitFreeController(LimitFreeAdapter adapter) {
		this.adapter = adapter;
	}	
	
	@Override
	public final int getDataCount() {		
		// Title rows are counted as well, so a single added group makes this nonzero.
		return adapter.getCount();
	}
	
	@Override
	public final boolean shouldShowLoading() {
		return false;
	}
	
	@Override
	public final void loadData() {
		showLoadingState();
		NetRequest request = new NetRequest(4485);
		request.setCallback(this);
		RequestManager.getInstance().execute(request);
	}
	
	@Override
	public final void onFinish(NetRequest request) {
		
	}
	
	@Override
	public final void onError(NetRequest request) {
		onNoNetwork(request);
	}	
	
	@Override
	public final void onNoNetwork(NetRequest request) {
		handler.post(new RefreshRunnable(this));		
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		if (response instanceof BookListResponse) {
			BookListResponse res = (BookListResponse) response;
			// The paging fields inherited from ListLoader are updated before the data is posted.
			totalPages = res.getTotalPage();
			currentPage = res.getCurrentPage();
			handler.post(new ApplyDataRunnable(this, res));			
		}		
	}
}
