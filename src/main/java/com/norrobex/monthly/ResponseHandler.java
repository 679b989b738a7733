/*
 * Runs on the UI thread with the result of a renew request from MonthlyPersonalAdapter. A response
 * of type 20025 is read as an ActionResult. If its flag is FLAG_WARNING and the request's monthid
 * parameter is an Integer, items are marked renewed and the list is redrawn. Any other type goes
 * to ProtocolActions.handleResult, with the adapter's activity as FragmentHost.
 */
package com.norrobex.monthly;

import com.norrobex.FragmentHost;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.ActionResult;
import com.norrobex.protocol.data.PersonalMonthlyData;
import com.norrobex.request.NetRequest;

import java.util.Iterator;

final class ResponseHandler implements Runnable {
	final MonthlyPersonalAdapter adapter;
	final NetRequest request;
	final ProtocolResponse response;
	ResponseHandler(MonthlyPersonalAdapter adapter, ProtocolResponse response, NetRequest request) {
		this.adapter = adapter;
		this.response = response;
		this.request = request;
	}

	public final void run() {
		if (this.response.getType() == 20025) {
			// Type 20025 is relied on to mean ActionResult; for any other class this cast throws.
			ActionResult actionResult = (ActionResult) this.response;
			if ((actionResult.getFlag() == ActionResult.FLAG_WARNING)
					&& ((this.request.getParam("monthid") instanceof Integer))) {
				Iterator tIterator = this.adapter.items.iterator();
				while (tIterator.hasNext()) {
					((PersonalMonthlyData) tIterator.next()).markRenewed();
				}
				this.adapter.notifyDataSetChanged();
			}
		} else {
			ProtocolActions.handleResult((FragmentHost) this.adapter.activity, this.request,
					this.response);
		}
	}
}
