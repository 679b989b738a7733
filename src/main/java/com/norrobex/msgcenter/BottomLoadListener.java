/*
 * onRefresh calls the footer's own onClick with the footer itself, so reaching the list bottom
 * behaves like tapping the footer.
 */
package com.norrobex.msgcenter;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

final class BottomLoadListener implements OnRefreshListener {
   final BookMsgCenterActivity activity;
   final ListViewBottom bottomView;
   BottomLoadListener(BookMsgCenterActivity activity, ListViewBottom bottomView) {
      this.activity = activity;
      this.bottomView = bottomView;
   }
   @Override
   public final void onRefresh() {
      this.bottomView.onClick(this.bottomView);
   }
}
