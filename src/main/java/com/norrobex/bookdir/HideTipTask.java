/*
 * Hides the chapter tip when run, but only if the list is idle, so a hide scheduled during a
 * gesture leaves the tip showing. Hiding uses INVISIBLE (4).
 */
package com.norrobex.bookdir;

import android.widget.AbsListView.OnScrollListener;

final class HideTipTask implements Runnable {

	final BookDirectoryView owner;

	private HideTipTask(BookDirectoryView bookDirectoryView) {
		owner = bookDirectoryView;
	}

	HideTipTask(BookDirectoryView bookDirectoryView, byte unused) {
		this(bookDirectoryView);
	}

	@Override
	public final void run() {
		if (owner.scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			owner.tipView.setVisibility(4);
	}
}
