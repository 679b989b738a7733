/*
 * Row view cache for MsgAdapter, stored as the row's tag. position starts at -1 and is set to the
 * bound row on each getView.
 */
package com.norrobex.msgcenter;

import android.widget.ImageView;
import android.widget.TextView;

final class MsgViewHolder {

    ImageView arrowView;

    ImageView coverView;

    ImageView dividerView;

    ImageView headColorView;

    int position;

    TextView timeView;

    TextView titleView;

    final MsgAdapter adapter;

    MsgViewHolder(MsgAdapter adapter) {
        this.adapter = adapter;
        this.position = -1;
    }
}
