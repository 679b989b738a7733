/*
 * Posted by BookDirectoryView for local books; scrolls the list so that list position
 * currentChapter, with the header at 0, is at the top.
 */
package com.norrobex.bookdir;

final class DelayedSelectTask implements Runnable {

	final BookDirectoryView owner;

	DelayedSelectTask(BookDirectoryView bookDirectoryView) {
		owner = bookDirectoryView;
	}

	@Override
	public final void run() {
		owner.listView.setSelection(owner.currentChapter);
	}
}
