/*
 * Wraps a single showEmptyState call on the personal monthly presenter, so that the call can be
 * handed on and run later.
 */
package com.norrobex.monthly;

/**
 * Posted when there is no network or the request fails; it shows the empty state.
 */
final class PersonalEmptyStateRunnable implements Runnable {
   final PersonalMonthlyPresenter presenter;

   PersonalEmptyStateRunnable(PersonalMonthlyPresenter presenter) {
      this.presenter = presenter;
   }

   public final void run() {
      this.presenter.showEmptyState();
   }
}
