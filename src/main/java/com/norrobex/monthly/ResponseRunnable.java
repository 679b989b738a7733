/*
 * Handles, on the UI thread, a reply delivered to the detail activity as request callback. It
 * hides the loading view and binds detail replies into the header. After a warning action result
 * it requests the detail again; every other response goes to ProtocolActions.handleResult.
 */
package com.norrobex.monthly;

import android.view.View;

import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.ActionResult;
import com.norrobex.protocol.response.DirInfoResponse;
import com.norrobex.request.NetRequest;

final class ResponseRunnable implements Runnable {

	final MonthlyDetailActivity activity;
	final ProtocolResponse response;
	final NetRequest request;

	ResponseRunnable(MonthlyDetailActivity act, ProtocolResponse resp,
			NetRequest req) {
		activity = act;
		response = resp;
		request = req;
	}

	@Override
	public final void run() {
		activity.loadingView.setVisibility(View.GONE);
		if (response instanceof DirInfoResponse) {
			// This already runs on the UI thread, so runOnUiThread runs BindHeadRunnable at once.
			activity.runOnUiThread(new BindHeadRunnable(this));
		} else {
			if (response.getProtocolId() == 20025) {
				ActionResult action = (ActionResult) response;
				if (action.getFlag() == ActionResult.FLAG_WARNING) {
					NetRequest req = new NetRequest(4483);
					req.setCallback(activity);
					req.putParam("bundleid", "" + this.activity.monthlyId);
					req.execute();
				}
			} else {
				ProtocolActions.handleResult(activity, request, response);
			}
		}
	}
}
