/*
 * Turns the list's bottom-scroll event into a click on the adapter's footer, so reaching the end
 * acts like tapping it.
 */
package com.norrobex.introduction;

import com.norrobex.view.OnRefreshListener;

final class FooterClickListener implements OnRefreshListener {
	final BookCommentAdapter adapter;

	FooterClickListener(BookCommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onRefresh() {
		adapter.footerView.onClick(adapter.footerView);
	}
}
