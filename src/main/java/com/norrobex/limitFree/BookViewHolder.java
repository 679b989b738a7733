/*
 * A plain holder with no logic: the adapter is fixed at construction, while the book and view
 * fields are package-visible and are set and read by code in the same package.
 */
package com.norrobex.limitFree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.protocol.data.BookInfo;

/**
 * Views of one row of the limited-time free list, kept as the row's tag. Title rows use only
 * title; book rows use the rest and keep the book bound to them for clicks.
 */
final class BookViewHolder {
	final LimitFreeAdapter adapter;
	BookInfo book;
	TextView title;
	ImageView cover;
	TextView info;
	TextView price;
	View freeIcon;
	View divider;

	BookViewHolder(LimitFreeAdapter adapter) {
		this.adapter = adapter;
	}
}
