/*
 * Runnable posted by onNoNetwork while the adapter has no rows; it hides the list and loading
 * views and shows the network failure view.
 */
package com.norrobex.superbook;

final class ShowNetFailOnEmpty implements Runnable {
	final SuperBookActivity activity;

	ShowNetFailOnEmpty(SuperBookActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.listView.setVisibility(android.view.View.GONE);
		activity.netFailView.setVisibility(android.view.View.VISIBLE);
		activity.loadingView.setVisibility(android.view.View.GONE);
	}
}
