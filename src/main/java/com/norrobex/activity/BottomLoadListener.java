/*
 * Connects the list's bottom-scroll event to the footer, so reaching the bottom acts exactly like
 * a click on the footer view.
 */
package com.norrobex.activity;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

final class BottomLoadListener implements OnRefreshListener {
    final BookListActivity activity;
    final ListViewBottom bottom;

    BottomLoadListener(BookListActivity activity, ListViewBottom bottom) {
        this.activity = activity;
        this.bottom = bottom;
    }

    @Override
    public final void onRefresh() {
        this.bottom.onClick(this.bottom);
    }
}
