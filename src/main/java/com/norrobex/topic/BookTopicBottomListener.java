/*
 * Turns the list footer's refresh callback into a click on that same ListViewBottom, so reaching
 * the list end runs whatever the footer does when tapped.
 */
package com.norrobex.topic;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

/**
 * ListView bottom load-more listener for BookTopicItemActivity.
 */
final class BookTopicBottomListener implements OnRefreshListener {
	private final BookTopicItemActivity activity;
	private final ListViewBottom bottom;
	
	BookTopicBottomListener(BookTopicItemActivity activity, ListViewBottom bottom) {
		this.activity = activity;
		this.bottom = bottom;
	}
	
	@Override
	public final void onRefresh() {
		bottom.onClick(bottom);
	}
}
