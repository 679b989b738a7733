/*
 * Handles the list's bottom-scroll event by calling the footer's own onClick with the footer, so
 * reaching the end acts like tapping the footer.
 */
package com.norrobex.topic;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

final class BottomLoadListener implements OnRefreshListener{
	final BookTopicActivity activity;
	final ListViewBottom bottom;
	BottomLoadListener(BookTopicActivity activity, ListViewBottom bottom) {
		this.activity = activity;
		this.bottom = bottom;
	}

	@Override
	public final void onRefresh() {
		bottom.onClick(bottom);
	}
}
