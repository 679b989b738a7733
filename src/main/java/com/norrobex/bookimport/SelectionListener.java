/*
 * Callback fired after the adapter's checked positions change; BookImportView implements it.
 */
package com.norrobex.bookimport;

public interface SelectionListener {
	public void onSelectionChanged();
}
