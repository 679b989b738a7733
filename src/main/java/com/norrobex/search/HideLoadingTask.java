/*
 * Hides the search index's loading view when the sync handler's request reports it has finished.
 */
package com.norrobex.search;

import android.view.View;

final class HideLoadingTask implements Runnable {	
	final SearchSyncHandler owner;
	HideLoadingTask(SearchSyncHandler syncHandler) { owner = syncHandler; }
	public final void run() {
		owner.searchView.getLoadingView().setVisibility(View.GONE);
	}
}
