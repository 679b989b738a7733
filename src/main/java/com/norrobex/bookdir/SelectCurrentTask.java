/*
 * Posted by onDataLoaded for online books when currentChapter is not visible; scrolls the list to
 * list position currentChapter.
 */
package com.norrobex.bookdir;

final class SelectCurrentTask implements Runnable {

	final BookDirectoryView owner;

	SelectCurrentTask(BookDirectoryView bookDirectoryView) {
		owner = bookDirectoryView;
	}

	@Override
	public final void run() {
		owner.listView.setSelection(owner.currentChapter);
	}
}
