/*
 * Holds one bookmark row for BookmarkAdapter: the bookmark, its book's path and name, and whether
 * the row is ticked.
 */
package com.norrobex.bookdir;

import com.galvirio.reader.core.model.ReadMark;

public final class BookmarkItem {
	String bookPath;
	String bookName;
	ReadMark bookmark;
	boolean selected;
	final BookmarkAdapter adapter;

	public BookmarkItem(BookmarkAdapter adapter) {
		this.adapter = adapter;
	}
}
