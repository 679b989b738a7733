/*
 * After a failed or unreachable sync request, shows the empty state only when neither hot words
 * nor the recommendation list were cached.
 */
package com.norrobex.search;

final class DateCheckTask implements Runnable {
	final SearchSyncHandler owner;
	DateCheckTask(SearchSyncHandler syncHandler) { owner = syncHandler; }
	public final void run() {
		String s = owner.prefs.getString(SearchBookActivity.KEY_KEYS_DATE, "");
		String s1 = owner.prefs.getString(SearchBookActivity.KEY_LIST_DATE, "");
		if (s.equals("") && s1.equals(""))
			owner.showEmptyState();
	}
}
