/*
 * Loads the free page's sections through one cached network request with code 4300, the same value
 * FreeFragment returns as its page id, and feeds the results into a FreeSectionList. onResponse
 * ignores responses that come from any request other than the latest or that are of another type,
 * and posts the rest to the handler as ApplyResultTask. onFinish posts RefreshTask when no section
 * was added.
 */
package com.norrobex.free;

import com.norrobex.data.ListLoader;
import com.norrobex.image.ImageManager;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

/**
 * 免费页数据加载类
 * 
 */
public final class FreeDataLoader extends ListLoader {
	/**
	 * 获取数据的请求
	 */
	private NetRequest request;
	
	FreeSectionList view;

	public FreeDataLoader(FreeSectionList view) {
		this.view = view;
	}

	@Override
	public final void loadData() {
		showLoadingState();
		request = new NetRequest(4300);
		request.setCallback(this);
		request.setCacheEnabled(true);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
	}

	@Override
	public final void onError(NetRequest request) {
	}

	@Override
	public final void onResponse(NetRequest req, ProtocolResponse r) {
		if (request != req || !(r instanceof RecListResponse)) {
			return;
		}
		final RecListResponse response = (RecListResponse) r;
		handler.post(new ApplyResultTask(this, response));
	}

	@Override
	public final void onFinish(NetRequest request) {
		if (view.getSectionCount() == 0) {
			handler.post(new RefreshTask(this));
		}
	}

	@Override
	public final boolean isLoadingMore() {
		return false;// not support;
	}

	@Override
	public final int getDataCount() {
		// Each count also cancels every pending image load and calls refresh on every section, so
		// calling this has side effects beyond counting.
		ImageManager.getInstance().cancelAll();
		view.refreshSections();
		return view.getSectionCount();
	}

	/**
	 * 重新加载数据
	 */
	@Override
	public final void reloadIfEmpty() {
		super.reloadIfEmpty();
	}
}
