/*
 * Runnable that scrolls the given read activity to page 1 when run; run does not use the stored
 * loader.
 */
package com.zalratec.chapter;

import com.norrobex.readpage.BookReadActivity;

final class ActivityPageTask implements Runnable {
	final ChapterLoader owner;
	final BookReadActivity activity;
	
	ActivityPageTask(ChapterLoader owner, BookReadActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.scrollToPage(1);
	}
}
