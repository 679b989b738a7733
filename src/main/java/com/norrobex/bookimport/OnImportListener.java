package com.norrobex.bookimport;

import java.util.List;

public interface OnImportListener {
	/**
	 * src is the view's importSource. toImport is never empty and holds Bookimport_fileItem
	 * entries.
	 */
	public void onImport(int src,List toImport);
}
