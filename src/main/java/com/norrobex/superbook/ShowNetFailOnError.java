/*
 * Runnable posted by onError while the adapter has no rows; like the no-network task, it hides the
 * list and loading views and shows the failure view.
 */
package com.norrobex.superbook;

final class ShowNetFailOnError implements Runnable {
	final SuperBookActivity activity;

	ShowNetFailOnError(SuperBookActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.listView.setVisibility(android.view.View.GONE);
		activity.netFailView.setVisibility(android.view.View.VISIBLE);
		activity.loadingView.setVisibility(android.view.View.GONE);
	}
}
