/*
 * Run via runOnUiThread after a request fails or finds no network; it shows the controller's empty
 * state.
 */
package com.norrobex.appcenter;

final class RefreshRunnable implements Runnable{

	final AppListController controller;

	RefreshRunnable(AppListController movielistcontroller) {
		controller = movielistcontroller;
	}
	
	public final void run() {
		controller.showEmptyState();
	}
}
