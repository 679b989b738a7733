/*
 * Binds the detail reply held by a ResponseRunnable into the activity's header view; the cast
 * requires that reply to be a DirInfoResponse.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.response.DirInfoResponse;

final class BindHeadRunnable implements Runnable {

	final ResponseRunnable dispatcher;

	BindHeadRunnable(ResponseRunnable runnable) {
		dispatcher = runnable;
	}

	@Override
	public final void run() {
		dispatcher.activity.headView
				.bind((DirInfoResponse) dispatcher.response);
	}
}
