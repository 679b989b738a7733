/*
 * Posted by LimitFreeController on error or missing network; it calls showEmptyState through the
 * handler.
 */
package com.norrobex.limitFree;

final class RefreshRunnable implements Runnable {
	
	final LimitFreeController controller;
	
	RefreshRunnable(LimitFreeController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.showEmptyState();		
	}
}
