/*
 * Declares three callbacks a shelf screen can receive: refresh, entering edit mode, and data
 * changes.
 */
package com.norrobex.bookshelf;

public interface BookshelfListener {
	public abstract void onRefresh();
	public abstract void onEdit();
	public abstract void onDataChanged();
}
