/*
 * Turns a bottom-scroll event on a record list into a click on that list's load-more footer, so
 * reaching the bottom acts like tapping the footer.
 */
package com.norrobex.rechargerecord;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

/**
 * 列表底部监听事件（加载下一页）
 */
final class FooterLoadMoreListener implements OnRefreshListener {
    final ListViewBottom footer;

    final BookRechargeRecordActivity activity;

    FooterLoadMoreListener(BookRechargeRecordActivity activity,
            ListViewBottom footer) {
        this.activity = activity;
        this.footer = footer;
    }

    public final void onRefresh() {
    	footer.onClick(footer);
    }
}
