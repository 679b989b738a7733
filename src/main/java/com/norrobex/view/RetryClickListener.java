/*
 * Forwards clicks to the fail view's retry listener, read at click time, and does nothing while
 * none is set.
 */
package com.norrobex.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	
	final NetFailShowView failView;

	RetryClickListener(NetFailShowView failView) {
		this.failView = failView;
	}

	@Override
	public final void onClick(View v) {
		if (failView.listener != null) {
			failView.listener.onRetry();
		}
	}
}
