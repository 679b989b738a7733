/*
 * Starts a purchase from the detail header: once a detail response is bound, it shows the loading
 * view and hands the detail's link to ProtocolActions along with the activity; before binding,
 * clicks do nothing.
 */
package com.norrobex.monthly;

import android.view.View;

import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.response.DirInfoResponse;

final class BuyClickListener implements View.OnClickListener {

	final MonthlyDetailActivity activity;

	BuyClickListener(MonthlyDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		DirInfoResponse detail = activity.headView.getDetail();
		if (detail != null) {
			detail.getHref();
			activity.loadingView.setVisibility(View.VISIBLE);
			ProtocolActions.handleUrl(activity, null, activity,
					detail.getHref());
		}
	}
}
