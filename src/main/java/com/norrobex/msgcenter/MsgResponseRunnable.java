/*
 * Applies one message list page through the presenter's handler. Only a page beyond currentPage
 * updates totalPages, currentPage and the next startPage, and only such a page reaches the
 * adapter. showErrorState is called in every case.
 */
package com.norrobex.msgcenter;

import com.norrobex.protocol.response.MessageListResponse;

final class MsgResponseRunnable implements Runnable {
   final MsgPresenter presenter;
   final MessageListResponse response;

   MsgResponseRunnable(MsgPresenter presenter, MessageListResponse response) {
      this.presenter = presenter;
      this.response = response;
   }

   public final void run() {
      if(this.response.getCurrentPage() > this.presenter.currentPage) {
         this.presenter.totalPages = this.response.getTotal();
         this.presenter.currentPage = this.response.getCurrentPage();
         // Page 2 of 3 sets startPage to 3. Page 3 of 3 leaves startPage unchanged.
         if(this.presenter.currentPage < this.presenter.totalPages) {
            this.presenter.startPage = this.presenter.currentPage + 1;
         }

         this.presenter.adapter.onDataLoaded(this.response);
         this.presenter.adapter.notifyDataSetChanged();
      }

      this.presenter.showErrorState();
   }
}
