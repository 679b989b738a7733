/*
 * Runs on the loader's handler to apply one response: a style-10 response first clears every
 * existing section, then the response is added as a new section and owner.showErrorState is
 * called.
 */
package com.norrobex.free;

import com.norrobex.protocol.response.RecListResponse;

final class ApplyResultTask implements Runnable {
	final FreeDataLoader owner;
	final RecListResponse response;
	
	ApplyResultTask(FreeDataLoader owner, RecListResponse response) {
		this.owner = owner;
		this.response = response;
	}
	
	@Override
	public final void run() {
		if (10 == response
				.getStyle()) {
			owner.view.clearViews();
		}
		owner.view.addSection(response);
		owner.showErrorState();
	}
}
