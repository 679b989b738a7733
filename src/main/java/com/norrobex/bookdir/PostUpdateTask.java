/*
 * Runs 200 ms after the first online result. It scrolls to currentChapter, or to the top with the
 * header when that is chapter 1, then hides loading and clears firstLoad so later results don't
 * move the list.
 */
package com.norrobex.bookdir;

final class PostUpdateTask implements Runnable {

	final UpdateResultTask parent;

	PostUpdateTask(UpdateResultTask updateResultTask) {
		parent = updateResultTask;

	}

	@Override
	public final void run() {
		if (parent.owner.currentChapter == 1)
			parent.owner.listView.setSelection(0);
		else
			parent.owner.listView.setSelection(parent.owner.currentChapter);
		parent.owner.hideLoading();
		parent.owner.firstLoad = false;
	}
}
