/*
 * Holds a recharge row's two text views, kept as the row's tag so getView can reuse them.
 */
package com.norrobex.rechargerecord;

import android.widget.TextView;

final class RechargeViewHolder {
    final RechargeRecordAdapter adapter;
    int position;
    TextView nameView;
    TextView buyView;
    RechargeViewHolder(RechargeRecordAdapter adapter) {
        this.adapter = adapter;
    }
}
