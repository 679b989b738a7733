/*
 * Handler DirListAdapter puts on folder-row checkboxes in place of itself; it leaves the selection
 * unchanged.
 */
package com.norrobex.bookimport;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener {
	final DirListAdapter adapter;

	CheckBoxClickListener(DirListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
	}
}
