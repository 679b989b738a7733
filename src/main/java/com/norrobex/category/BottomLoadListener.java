/*
 * Bridges the list's bottom-scroll callback to the footer: reaching the bottom runs the
 * ListViewBottom's own click handling, as if it were tapped.
 */
package com.norrobex.category;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

final class BottomLoadListener implements OnRefreshListener{
	final BookCategoryBookListActivity activity;
	final ListViewBottom bottomView;
	BottomLoadListener(BookCategoryBookListActivity activity2,
			ListViewBottom bottomView2) {
		this.activity = activity2;
		this.bottomView = bottomView2;
	}
	@Override
	public final void onRefresh() {
		bottomView.onClick(bottomView);
	}

}
