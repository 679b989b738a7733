/*
 * Turns a scroll-to-bottom event into a click on the list footer, so reaching the list's end loads
 * the next page just as tapping the footer would.
 */
package com.norrobex.consumerecord;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

final class BookRecordLoadMoreListener implements OnRefreshListener{
	final BookConsumeRecordActivity activity;
	final ListViewBottom footer;
	
	BookRecordLoadMoreListener(BookConsumeRecordActivity activity, ListViewBottom footer) {
		this.activity = activity;
		this.footer = footer;
	}
	
	@Override
	public final void onRefresh() {
		footer.onClick(footer);
	}
}
