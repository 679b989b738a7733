/*
 * Runnable that applies one MonthlyListResponse to a MonthlyListPresenter. It records the page
 * number and appends the response's items to the adapter, so rows from earlier pages stay. It
 * fills the header with the title, intro and cover, then calls showErrorState on the presenter.
 */
package com.norrobex.monthly;

import com.norrobex.protocol.response.MonthlyListResponse;

final class MonthlyListUpdater implements Runnable {
   final MonthlyListPresenter presenter;
   final MonthlyListResponse response;

   MonthlyListUpdater(MonthlyListPresenter presenter, MonthlyListResponse response) {
      this.presenter = presenter;
      this.response = response;
   }

   public final void run() {
      this.presenter.currentPage = this.response.getCurrentPage();
      // A null data list skips only the append and the redraw; the header is still updated.
      if (this.response.getDataList() != null) {
         this.presenter.adapter.getItems().addAll(this.response.getDataList());
         this.presenter.adapter.notifyDataSetChanged();
      }

      this.presenter.headView.setTitle(this.response.getTitle());
      this.presenter.headView.setDescription(this.response.getIntro());
      this.presenter.headView.loadCover(this.response.getImgSrc());
      this.presenter.showErrorState();
   }
}
