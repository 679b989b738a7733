/*
 * Posted by MsgPresenter on error or no network; it shows the presenter's empty state.
 */
package com.norrobex.msgcenter;

final class ReloadRunnable implements Runnable {
   final MsgPresenter presenter;

   ReloadRunnable(MsgPresenter presenter) {
      this.presenter = presenter;
   }

   public final void run() {
      this.presenter.showEmptyState();
   }
}
