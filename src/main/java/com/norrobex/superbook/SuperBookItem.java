/*
 * One adapter row: type 0 with a title is a section header, type 2 with info is a book.
 */
package com.norrobex.superbook;

import com.norrobex.protocol.data.RecInfo;

final class SuperBookItem {
	final SuperBookAdapter owner;
	public RecInfo info;
	public String title;
	public int type;

	SuperBookItem(SuperBookAdapter owner) {
		this.owner = owner;
		this.type = 0;
	}
}
