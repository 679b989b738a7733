/*
 * Per-row cache of child views that DirListAdapter.getView stores as the row's tag, so recycled
 * rows skip the findViewById lookups.
 */
package com.norrobex.bookimport;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ItemViewHolder {

	final DirListAdapter adapter;

	CheckBox checkBox;

	TextView countText;

	TextView dateText;

	ImageView icon;

	TextView nameText;
	
	RelativeLayout container;

	ItemViewHolder(DirListAdapter adapter) {
		this.adapter = adapter;
	}
}
