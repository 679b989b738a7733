/*
 * Loads the app list for one function id on top of ScrollListLoader. loadData shows the loading
 * state and sends a NetRequest for startPage, with this as callback. Responses are posted to the
 * UI thread via runOnUiThread as a PageLoadedRunnable. Errors and missing network are posted the
 * same way as a RefreshRunnable, which shows the empty state.
 */
package com.norrobex.appcenter;

import android.app.Activity;
import android.widget.ListView;

import com.norrobex.data.ScrollListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;

//应用列表控制器
public final class AppListController extends ScrollListLoader {
	
	private Activity activity;
	AppCenterAdapter adapter=null;
	private int funId = 4106; 
	public AppListController(Activity activity1, AppCenterAdapter adapter1, int funId, ListView listview)
	{
		super(listview, adapter1);
		activity = activity1;
		adapter = adapter1;
		this.funId = funId;
	}
	
	@Override
	public final void loadData()
	{
		showLoadingState();
		
		NetRequest request = new NetRequest(funId);
		request.setCallback(this);
		// The page number goes in the "pn" parameter; PageLoadedRunnable advances startPage after
		// each accepted page.
		request.putParam("pn", "" + startPage);
		request.execute();
	}
	
	@Override
	public final void onNoNetwork(NetRequest request)
	{
		activity.runOnUiThread( new RefreshRunnable(this));
	}
	
	@Override
	public final void onFinish(NetRequest request)
	{
	}
	
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response)
	{
		activity.runOnUiThread( new PageLoadedRunnable(this, response) );
	}
	
	@Override
	public final boolean canLoadMore()
	{
		// Reports that no further pages can be loaded, whatever totalPages holds.
		return false;
	}
	
	@Override
	public final int getDataCount()
	{
		return adapter.getCount();
	}

	@Override
	public final void onError(NetRequest netrequest) {
		onNoNetwork(netrequest);
	}
}
