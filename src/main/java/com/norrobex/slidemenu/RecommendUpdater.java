/*
 * Applies one response to the recommended-app request on the UI thread. A soft list may raise the
 * new-recommendation dot and replaces the menu's app tiles. A toast page is handed to the shared
 * protocol result handler with the hosting activity.
 */
package com.norrobex.slidemenu;

import android.view.View;

import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.ToastPage;
import com.norrobex.protocol.response.SoftListResponse;
import com.norrobex.request.NetRequest;

final class RecommendUpdater implements Runnable {

	final SlideMenuView outer;
	final ProtocolResponse response;
	final NetRequest request;

	RecommendUpdater(SlideMenuView slidemenuview, ProtocolResponse protocolresponse,
			NetRequest netrequest) {
		super();
		outer = slidemenuview;
		response = protocolresponse;
		request = netrequest;
	}

	@Override
	public void run() {
		if (response instanceof SoftListResponse) {
			SoftListResponse softListResponse = (SoftListResponse) response;
			// An absent or unparsable stored time becomes 0, so the first valid update time always
			// counts as newer and lights the dot.
			long receiverTime = outer.parseTime(outer.prefs.getString(
					"last_recommend_time", ""));
			if (outer.parseTime(softListResponse.getUpdateTime()) > receiverTime) {
				outer.prefs.edit().putString("last_recommend_time",
						softListResponse.getUpdateTime()).commit();
				outer.appPointView.setVisibility(View.VISIBLE);
				outer.notifyMsgChanged();
			}
			// An empty list leaves the current tiles and recommendPending untouched, so each later
			// refreshIcons call sends the request again.
			if (softListResponse.getSofts().size() > 0) {
				outer.appList.clear();
				outer.appList.addAll(softListResponse.getSofts());
				outer.recommendPending = false;
				outer.iconViews.clear();
				outer.loadAppList();
			}
		} else if (response instanceof ToastPage) {
			ProtocolActions.handleResult(
					(BookFragmentActivity) outer.getContext(), request,
					response);
		}
	}
}
