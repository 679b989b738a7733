/*
 * Binds a detail reply into the presenter's header view when run on the presenter's handler; the
 * cast requires a DirInfoResponse, which DetailPresenter checks before posting.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.DirInfoResponse;

final class ShowDetailRunnable implements Runnable {

	final DetailPresenter presenter;
	final ProtocolResponse response;

	ShowDetailRunnable(DetailPresenter presenter, ProtocolResponse response) {
		this.presenter = presenter;
		this.response = response;
	}

	@Override
	public final void run() {
		presenter.headView.bind((DirInfoResponse) response);
	}
}
