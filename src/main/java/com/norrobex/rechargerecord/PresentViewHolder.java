/*
 * Caches the child views of one present list row; it is stored as the row's tag so getView can
 * rebind the row without looking the views up again.
 */
package com.norrobex.rechargerecord;

import android.widget.ImageView;
import android.widget.TextView;

final class PresentViewHolder {
    final PresentRecordAdapter adapter;
    int position;
    TextView nameView;
    TextView typeView;
    TextView guliView;
    TextView timeView;
    ImageView flagView;
    ImageView dividerView;
    PresentViewHolder(PresentRecordAdapter adapter) {
        this.adapter = adapter;
    }
}
