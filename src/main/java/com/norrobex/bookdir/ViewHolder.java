/*
 * Views of one directory row, kept as the row's tag so getView can rebind it; divider stays null
 * until a theme is applied.
 */
package com.norrobex.bookdir;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView title;
	int position;
	boolean bought;
	ImageView divider;

	final ChapterListAdapter owner;

	ViewHolder(ChapterListAdapter adapter) {
		owner = adapter;
		bought = false;
	}
}
