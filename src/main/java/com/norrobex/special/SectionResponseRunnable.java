/*
 * Applies one received section on the handler's thread. Style 10 clears the container instead of
 * adding anything; any other style is added as a section, and the presenter then shows its error
 * state.
 */
package com.norrobex.special;

import com.norrobex.protocol.response.RecListResponse;

final class SectionResponseRunnable implements Runnable {
	final BookSpecialPresenter presenter;
	final RecListResponse data;

	SectionResponseRunnable(BookSpecialPresenter presenter, RecListResponse data) {
		this.presenter = presenter;
		this.data = data;
	}

	@Override
	public void run() {
		if (10 == this.data.getStyle()) {
			this.presenter.container.clearViews();
		} else {
			this.presenter.container.addSection(this.data);
			this.presenter.showErrorState();
		}
	}
}
