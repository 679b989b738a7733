/*
 * Runs on the UI thread after onStop. It opens the activity's read page view with the owner's
 * style, id text, id and name. Only when no view exists does it apply orientation, build a
 * ReadPageView, release the loader and attach the view. Last, it pauses the shared
 * ReaderController.
 */
package com.zalratec.chapter;

import com.app.epub.control.ReaderController;
import com.app.reader.ReadPageView;

final class LayoutInitTask implements Runnable {
	final BasePageController owner;

	LayoutInitTask(BasePageController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.readActivity.getReadPageView().open(owner.getStyle(), owner.getBookIdText(), owner.bookId, owner.bookName);
		if (owner.pageView == null) {
			owner.showBookLimitTip();
			owner.pageView = new ReadPageView(owner.activity, owner);
			owner.pageView.getChildAt(0);
			owner.bookLoader.release();
			owner.addPageViewToLayout();
		}
		ReaderController.getInstance().pause();
	}
}
