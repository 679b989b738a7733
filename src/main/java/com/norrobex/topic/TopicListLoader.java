/*
 * Fetches a topic's books page by page and feeds them into a TopicAdapter2. loadData sends request
 * 4006 with the next page, topic id and title. The response callback keeps only book lists newer
 * than currentPage and posts a TopicPageUpdater to the handler, which updates paging fields, title
 * bar and adapter. Errors and missing network both post a TopicListResetRunnable, which shows the
 * empty state.
 */
package com.norrobex.topic;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;
import com.norrobex.view.TitleTopView;

/**
 * Loads the book list of a topic page by page from the server.
 */
public final class TopicListLoader extends ListLoader {
	TopicAdapter2 adapter = null;
	private int topicId = 0;
	String title;
	TitleTopView titleView;

	public TopicListLoader(TitleTopView title_top_view, TopicAdapter2 adapter, int tid, String title) {
		this.adapter = adapter;
		topicId = tid;
		this.title = title;
		titleView = title_top_view;
	}

	/*
	 * (non-Javadoc)
	 * @see com.norrobex.data.ListLoader#getDataCount()
	 */
	@Override
	public final int getDataCount() {
		// Counts the books appended across all pages so far, as held by the adapter.
		return adapter.getCount();
	}

	/*
	 * (non-Javadoc)
	 * @see com.norrobex.data.ListLoader#loadData()
	 */
	@Override
	public final void loadData() {
		showLoadingState();
		NetRequest netreq = new NetRequest(4006);
		netreq.setCallback(this);
		// startPage is advanced by TopicPageUpdater after each applied page, so repeated loads
		// walk forward; fy is always sent as 1.
		netreq.putParam("pn",startPage+"");
		netreq.putParam("specid", topicId+"");
		netreq.putParam("fy", "1");
		netreq.putParam("titl",title);
		RequestManager.getInstance().execute(netreq);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norrobex.request.RequestCallback#onError(com.norrobex.request.NetRequest)
	 */
	@Override
	public final void onError(NetRequest request) {
		// A failed request is handled exactly like having no network.
		onNoNetwork(request);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.norrobex.request.RequestCallback#onResponse(com.norrobex.request.NetRequest,
	 * com.norrobex.protocol.content.ProtocolResponse)
	 */
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse rsp) {
		if (rsp instanceof BookListResponse) {
			BookListResponse list = (BookListResponse) rsp;
			// Pages not beyond currentPage are dropped, so a second reply for an already applied
			// page adds no rows twice.
			if (list.getCurrentPage() > this.currentPage) {
				handler.post(new TopicPageUpdater(this, list));
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.norrobex.request.RequestCallback#isLoginRequired()
	 */
	@Override
	public final boolean isLoginRequired()
	{
		return false;
	}

	/*
	 *
	 * (non-Javadoc)
	 * @see
	 * com.norrobex.request.RequestCallback#onNoNetwork(com.norrobex.request.NetRequest)
	 */
    @Override
	public final void onNoNetwork(NetRequest request)
    {
    	// The reset is posted to the handler rather than run in this callback, so the UI change
    	// happens on the handler's thread.
    	handler.post(new TopicListResetRunnable(this));
    }

    /*
     * (non-Javadoc)
     * @see com.norrobex.request.RequestCallback#onFinish(com.norrobex.request.NetRequest)
     */
    @Override
	public final void onFinish(NetRequest request)
    {
    }
}
