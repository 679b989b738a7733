/*
 * Loads one tab's book pages over the network. loadData sends a request built from the sort type,
 * the three list ids and startPage. The callbacks post runnables to the inherited handler.
 * ResultRunnable adds the books and updates paging, while the error and no-network paths show the
 * empty state.
 */
package com.norrobex.category;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;
import com.norrobex.view.TitleTopView;

public final class BookListLoader extends ListLoader {

	private int sortType;
	CategoryBookAdapter adapter;

	private String listId;
	private String itemId;
	private String midId;
	private int requestCode;
	
	TitleTopView titleView; 

	public BookListLoader(int sortType, TitleTopView titleView, CategoryBookAdapter adapter, String listId,
			String midId,String itemid) {
		this.adapter = null;
		this.sortType = 1;
		this.adapter = adapter;
		this.itemId = "";
		this.listId = "";
		this.midId = "";
		this.requestCode = 0;
		this.itemId = itemid;
		this.listId = listId;
		this.midId = midId;
		this.titleView = titleView;
		this.sortType = sortType;
	}

	@Override
	public void onError(NetRequest request) {
		handler.post(new ReloadRunnable(this));
	}
	

	@Override
	public void onFinish(NetRequest request) {
	}

	@Override
	public void onNoNetwork(NetRequest request) {
		handler.post(new RefreshRunnable(this));
	}

	@Override
	public void onResponse(NetRequest request, ProtocolResponse response) {
		if (response instanceof BookListResponse) {
			BookListResponse bookListResponse = (BookListResponse) response;
			// Only pages newer than currentPage are applied, so repeated or stale responses are
			// dropped. With currentPage 2, page 2 is ignored and page 3 is posted.
			if (bookListResponse.getCurrentPage() > currentPage)
				handler.post(new ResultRunnable(this, bookListResponse, request));
		}
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public void loadData() {
		showLoadingState();
		requestCode = 4516;
	
		NetRequest request = new NetRequest(requestCode);
		request.setCallback(this);
	
		// Each value is concatenated with "", so a null id is sent as the text "null".
		request.putParam("odb", sortType + "");
		request.putParam("lid", listId + "");
		request.putParam("mid", midId + "");
		request.putParam("id", itemId + "");
		request.putParam("pn", startPage + "");
		RequestManager.getInstance().execute(request);
	}

	@Override
	public int getDataCount() {
		return adapter.getCount();
	}


}
