package com.norrobex.monthly;

/**
 * Posted when there is no network or the request fails; it shows the empty state.
 */
final class ReloadRunnable2 implements Runnable {
   final PersonalMonthlyPresenter presenter;

   ReloadRunnable2(PersonalMonthlyPresenter presenter) {
      this.presenter = presenter;
   }

   public final void run() {
      this.presenter.showEmptyState();
   }
}
