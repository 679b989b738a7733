/*
 * Caches the child views of one bookmark row, so that BookmarkAdapter.getView can rebind a
 * recycled row without looking them up again.
 */
package com.norrobex.bookdir;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BookmarkViewHolder {
	ImageView selectIcon;
	TextView nameView;
	TextView infoView;
	LinearLayout bookmarkLayout;
	ImageView markIcon;
	
	final BookmarkAdapter adapter;

	 BookmarkViewHolder(BookmarkAdapter adapter) {
		this.adapter = adapter;
	}
}
