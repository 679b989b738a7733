/*
 * Applies a received page on the loader's handler: stores the paging counters, advances startPage,
 * loads the rows into the adapter, then calls showErrorState on the loader.
 */
package com.norrobex.rechargerecord;

import com.norrobex.protocol.response.RecordListResponse;

final class UpdatePageRunnable implements Runnable {
    final RechargeRecordLoader listLoader;

    final RecordListResponse response;

    UpdatePageRunnable(RechargeRecordLoader listLoader,
            RecordListResponse response) {
        this.listLoader = listLoader;
        this.response = response;
    }

    public final void run() {
        listLoader.totalPages = response.getTotalPage();
        listLoader.currentPage = response.getCurrentPage();
        // For example, page 1 of 3 sets startPage to 2, while on page 3 of 3 startPage keeps its
        // previous value.
        if (listLoader.currentPage < listLoader.totalPages) {
            listLoader.startPage = listLoader.currentPage + 1;
        }
        listLoader.adapter.loadRecords(response);
        listLoader.adapter.notifyDataSetChanged();
        listLoader.showErrorState();
    }
}
