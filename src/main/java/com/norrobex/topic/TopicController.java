/*
 * Loads topic pages for BookTopicActivity on top of ListLoader, from which it takes startPage,
 * currentPage, handler and the state-view helpers. loadData shows the loading state and sends
 * request 4005 with the page number as pn. Replies come back through the callback methods, which
 * post runnables so view changes run through handler. A missing network and a request error both
 * end in the empty state.
 */
package com.norrobex.topic;

import com.norrobex.data.ListLoader;
import com.norrobex.image.ImageManager;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.response.TopicListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;
import com.norrobex.view.GalleryHeaderView;

public final class TopicController extends ListLoader {

	TopicAdapter adapter = null;
	GalleryHeaderView galleryHeader = null;

	public TopicController(TopicAdapter adapter, GalleryHeaderView galleryHeader) {
		this.adapter = adapter;
		this.galleryHeader = galleryHeader;
	}

	@Override
	public final void loadData() {
		showLoadingState();
		NetRequest nr = new NetRequest(4005);
		nr.setCallback(this);
		nr.putParam("pn", "" + startPage);
		RequestManager.getInstance().execute(nr);
	}

	@Override
	public final void onNoNetwork(NetRequest nr) {
		handler.post(new TopicRefreshTask(this));
	}

	@Override
	public final void onResponse(NetRequest nr, ProtocolResponse resp) {
		if (resp instanceof TopicListResponse) {
			TopicListResponse data = (TopicListResponse) resp;
			// Only a page past currentPage is applied, so a repeated or older reply is dropped;
			// with currentPage 2, a reply for page 2 is ignored and a reply for page 3 is posted.
			if (data.getCurrentPage() > currentPage) {
				handler.post(new TopicListUpdater(this, data));
			}
		} else if (resp instanceof RecListResponse) {
			RecListResponse recResp = (RecListResponse) resp;
			// Recommendation replies are posted without any page check.
			handler.post(new TopicItemListBuilder(this, recResp));
		}
	}

	@Override
	public final boolean isRefreshing() {
		return false;
	}

	@Override
	public final int getDataCount() {
		return adapter.getCount();
	}

	@Override
	public final void onError(NetRequest nr) {
		onNoNetwork(nr);
	}

	@Override
	public final void reloadIfEmpty() {
		// Cancels pending image loads and redraws the existing rows before ListLoader's
		// reloadIfEmpty runs.
		ImageManager.getInstance().cancelAll();
		if(adapter.getCount()>0){
			adapter.notifyDataSetChanged();
		}
		super.reloadIfEmpty();
	}

	@Override
	public final void onFinish(NetRequest nr) {
	}

}
