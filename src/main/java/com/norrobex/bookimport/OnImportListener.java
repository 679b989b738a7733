package com.norrobex.bookimport;

import java.util.List;

public interface OnImportListener {
	/**
	 * src is the view's importSource. toImport is never empty and holds ImportEntry
	 * objects.
	 */
	public void onImport(int src,List toImport);
}
