/*
 * Caches one book row's views and the book last bound to it; BookListAdapter stores it as the row
 * view's tag.
 */
package com.norrobex.monthly;

import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.protocol.data.BookInfo;

final class BookItemHolder {

	final BookListAdapter adapter;
	BookInfo book;

	ImageView cover;
	TextView title;
	TextView cata;
	TextView desc;

	BookItemHolder(BookListAdapter adapter) {
		super();
		this.adapter = adapter;
		this.book = null;
	}
}
