/*
 * Forwards the retry action of the network failure view to the activity's onRefresh, which starts
 * the list request again.
 */
package com.norrobex.superbook;

import com.norrobex.view.OnRetryListener;

final class NetFailRetryListener implements OnRetryListener{
	final SuperBookActivity activity;

	NetFailRetryListener(SuperBookActivity activity) {
		this.activity = activity;
	}

	public final void onRetry() {
		activity.onRefresh();
	}
}
