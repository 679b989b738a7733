/*
 * Loads a topic page's sections over the network and hands each one to a BookSpecialContainer on
 * the loader's handler thread. The request id comes from the RecInfo "funid" parameter, defaulting
 * to 4546. Responses from an older request or of another type are dropped, and errors or no
 * network switch the loader to its empty state. The data count is the container's child count.
 */
package com.norrobex.special;

import com.norrobex.data.ListLoader;
import com.norrobex.image.ParamUtil;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class BookSpecialPresenter extends ListLoader {
	private NetRequest request;
	private int funId = 4546;
	BookSpecialContainer container;

	public BookSpecialPresenter(BookSpecialContainer container, RecInfo recInfo) {
		this.container = container;
		// recInfo must be non-null; the activity creates the presenter only after checking it.
		this.funId = ParamUtil.getInt(recInfo.getParams(), "funid", this.funId);
	}

	@Override
	public void loadData() {
		showLoadingState();
		this.request = new NetRequest(this.funId);
		this.request.setCallback(this);
		this.request.setCacheEnabled(true);
		RequestManager.getInstance().execute(this.request);
	}

	@Override
	public void onNoNetwork(NetRequest req) {
		this.handler.post(new PresenterRefreshRunnable(this));
	}

	@Override
	public void onError(NetRequest req) {
		onNoNetwork(req);
	}

	@Override
	public void onResponse(NetRequest req, ProtocolResponse resp) {
		// Comparing against the latest request ignores replies to one that was superseded by a
		// later loadData.
		if ((this.request != req) || (!(resp instanceof RecListResponse)))
			return;
		RecListResponse section = (RecListResponse) resp;
		this.handler.post(new SectionResponseRunnable(this, section));
	}

	@Override
	public void reloadIfEmpty() {
		super.reloadIfEmpty();
	}

	@Override
	public int getDataCount() {
		return this.container.getItemCount();
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public void onFinish(NetRequest req) {
	}
}
