/*
 * Loads one category's ranking page by page and hands the results to the handler's thread.
 * loadData sends request 4002 with the rank type and startPage. A BookListResponse for a page
 * beyond currentPage is applied through RankDataUpdater. No network, or an error, posts a
 * RankPageRefresher. The paging fields, handler and view states come from ScrollListLoader.
 */
package com.norrobex.rank;

import android.widget.ListView;

import com.norrobex.data.ScrollListLoader;
import com.norrobex.image.ImageManager;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class RankPage extends ScrollListLoader
{
	private int rankType;
	RankListAdapter adapter3;

	public RankPage(int rankType, RankListAdapter adapter, ListView listView)
	{
		super(listView, adapter);
		this.rankType = 1;
		adapter3 = null;
		this.rankType = rankType;
		adapter3 = adapter;
	}

	// 加载数据
	@Override
	public final void loadData()
	{
		showLoadingState();
		NetRequest netrequest = new NetRequest(4002);
		netrequest.setCallback(this);
		netrequest.putParam("pty", rankType+"");
		netrequest.putParam("pn", startPage+"");
		RequestManager.getInstance().execute(netrequest);
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		handler.post(new RankPageRefresher(this));
	}

	//处理网络请求完成之后的数据响应
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response){
		
		if((response instanceof BookListResponse))
		{
			final BookListResponse bookResponse = (BookListResponse)response;
			// Responses for a page not beyond currentPage are dropped, so a late duplicate is not
			// appended twice.
			if (bookResponse.getCurrentPage() > currentPage)
			{
				handler.post(new RankDataUpdater(this, bookResponse));
			}
		}
	}

	@Override
	public final void onFinish(NetRequest request) {

	}

	@Override
	public final boolean isPaused(){
		return false;
	}

	@Override
	public final int getDataCount(){
		
		int count=0;
		count = adapter3.getCount();
		return count;
	}


	@Override
	public final void onError(NetRequest request) {
		onNoNetwork(request);
	}

	//重新加载失败加载的内容
	@Override
	public final void reloadIfEmpty() {
		// Pending image loads are cancelled, and rows already loaded are redrawn, before the base
		// class decides whether to load.
		ImageManager.getInstance().cancelAll();
		if(adapter3.getCount()>0){
			adapter3.notifyDataSetChanged();
		}
		super.reloadIfEmpty();
	}
}
