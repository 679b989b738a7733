/*
 * Passes the stored position to the view's current listener when run, and does nothing if no
 * listener is set then.
 */
package com.norrobex.view;

final class TabSelectRunnable implements Runnable {
	final TabBottomView view;
	final int position;
	TabSelectRunnable(TabBottomView v, int pos) {
		view = v;
		position = pos;
	}

	@Override
	public final void run() {
		if (view.listener != null) {
			view.listener.onTabSelected(position);
		}
	}
}
