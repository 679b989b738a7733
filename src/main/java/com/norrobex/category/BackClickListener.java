/*
 * Click handler that closes the given book list activity when its back area is tapped.
 */
package com.norrobex.category;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final BookCategoryBookListActivity activity;	
	BackClickListener(BookCategoryBookListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
	
}
