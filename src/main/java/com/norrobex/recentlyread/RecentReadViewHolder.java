/*
 * Keeps the views of one inflated row, so getView can rebind a recycled row without looking them
 * up again; layout is the row itself and position is the row it was last bound to.
 */
package com.norrobex.recentlyread;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class RecentReadViewHolder {
    ViewGroup layout;
    ImageView cover;
    TextView nameView;
    int position;
    TextView thingView;
    TextView timeView;
    final RecentReadAdapter owner;
    ImageView checkBox;
    ImageView coverBackground;

    RecentReadViewHolder(RecentReadAdapter adapter) {
        owner = adapter;
        layout = null;
        cover = null;
        nameView = null;
        thingView = null;
        timeView = null;
    }
}
