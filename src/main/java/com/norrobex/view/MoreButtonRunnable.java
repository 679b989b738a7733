/*
 * Defers a call to updateMoreButton on the given layout until run.
 */
package com.norrobex.view;

final class MoreButtonRunnable implements Runnable {
	final ScrollableLayoutWithBtnMore layout;
	MoreButtonRunnable(ScrollableLayoutWithBtnMore v) {
		layout = v;
	}

	@Override
	public final void run() {
		layout.updateMoreButton();
	}
}
