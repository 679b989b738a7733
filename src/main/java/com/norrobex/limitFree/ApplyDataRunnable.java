/*
 * Runnable posted by LimitFreeController.onResponse: it appends the received group to the adapter,
 * tells the list the data changed, then calls the controller's showErrorState.
 */
package com.norrobex.limitFree;

import com.norrobex.protocol.response.BookListResponse;

final class ApplyDataRunnable implements Runnable {
	
	final LimitFreeController controller;
	
	final BookListResponse group;

	ApplyDataRunnable(LimitFreeController controller, BookListResponse group) {
		this.controller = controller;
		this.group = group;
	}

	@Override
	public final void run() {
		controller.adapter.addGroup(group);
		controller.adapter.notifyDataSetChanged();
		controller.showErrorState();		
	}
}
