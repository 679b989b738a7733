/*
 * Rebuilds the owner's page view: releases the old one, creates a ReadPageView for the owner,
 * calls release on the loader, then stores the new view.
 */
package com.zalratec.chapter;

import com.app.reader.ReadPageView;

final class CreateViewTask implements Runnable {
	final ChapterLoader owner;
	
	CreateViewTask(ChapterLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.releasePageView();
		ReadPageView view = new ReadPageView(owner.activity, owner);
		view.getChildAt(0);
		owner.bookLoader.release();
		owner.pageView = view;
	}
}
