/*
 * Switches the loader to its empty state; it is posted to the handler when a request fails.
 */
package com.norrobex.rechargerecord;

final class RefreshRunnable implements Runnable {
    final RechargeRecordLoader listLoader;

    RefreshRunnable(RechargeRecordLoader listLoader) {
        this.listLoader = listLoader;
    }

    public final void run() {
        listLoader.showEmptyState();
    }
}
