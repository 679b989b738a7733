/*
 * Runnable posted after a null response while the adapter is empty; it hides the list, loading and
 * failure views and shows the no-record view instead.
 */
package com.norrobex.superbook;

final class ShowNotRecordTask implements Runnable {
	final SuperBookActivity activity;

	ShowNotRecordTask(SuperBookActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.netFailView.setVisibility(android.view.View.GONE);
		activity.loadingView.setVisibility(android.view.View.GONE);
		activity.notRecordView.setVisibility(android.view.View.VISIBLE);
		activity.listView.setVisibility(android.view.View.GONE);
	}
}
