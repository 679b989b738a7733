/*
 * Loads the search index data over the network and feeds the results to SearchIndexView through
 * tasks posted on the inherited handler. loadData sends a request carrying the stored update time.
 * Each response, finish and failure becomes a SyncResultTask, HideLoadingTask or DateCheckTask.
 * Cached JSON in the shared preferences decides whether a loading or empty state is shown.
 */
package com.norrobex.search;

import android.content.SharedPreferences;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

/**
 * 类说明：热搜词加载
 */
public final class SearchSyncHandler extends ListLoader {

	private boolean firstLoad = true;
	SharedPreferences prefs;
	SearchIndexView searchView;
	private NetRequest request;

	public SearchSyncHandler(SharedPreferences prefs, SearchIndexView searchView) {
		this.prefs = prefs;
		this.searchView = searchView;
	}

	@Override
    public final boolean isPaused() {
        return false;
    }
	
	@Override
	public final int getDataCount() {
		// Reports no data until the first load, and after that reports data only when both hot
		// words and the recommendation list are cached.
		if(firstLoad) return 0;
		String d2= prefs.getString(SearchBookActivity.KEY_KEYS_DATE, "");
		String d3= prefs.getString(SearchBookActivity.KEY_LIST_DATE, "");
		return (d2.equals("") || d3.equals(""))?0:1;
	}
	@Override
	public final void loadData() {
		String keysDate = prefs.getString(SearchBookActivity.KEY_KEYS_DATE, "");
		String listDate = prefs.getString(SearchBookActivity.KEY_LIST_DATE, "");
		// The loading state is shown only when nothing is cached; otherwise the cached views stay
		// in place while refreshing.
		if(keysDate.equals("") && listDate.equals(""))
			showLoadingState();
		firstLoad = false;
		request = new NetRequest(4038);
		request.putPostParam(SearchBookActivity.KEY_UPDATE_TIME, prefs.getString(SearchBookActivity.KEY_UPDATE_TIME, ""));
		request.setCallback(this);
		RequestManager.getInstance().execute(request);        
    }

	@Override
	public final void onResponse(NetRequest req, ProtocolResponse resp) {
		// Responses to any request other than the latest one from loadData are ignored.
		if(request != req) return;
		if ((resp instanceof RecListResponse)) {
			final RecListResponse result = (RecListResponse)resp;
			handler.post(new SyncResultTask(this, result));
		}
	}

	@Override
	public final void onFinish(NetRequest req) {
		handler.post(new HideLoadingTask(this));
	}

	@Override
	public final void onNoNetwork(NetRequest req) {
		handler.post(new DateCheckTask(this));
	}

	@Override
	public final void onError(NetRequest req) {
		onNoNetwork(req);
	}
}
