/*
 * Retry button handler that reloads the fragment's current tab through onRefresh.
 */
package com.norrobex.recom;

import com.norrobex.view.OnRetryListener;

final class RecomRetryListener implements OnRetryListener{
	
	final BookRecomFragment owner;
	
	RecomRetryListener(BookRecomFragment owner){
		this.owner = owner;
	}

	public final void onRetry() {
		owner.onRefresh();
	}
}
