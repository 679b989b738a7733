/*
 * Routes clicks on the title bar's back area to the activity's handleBack, like the back key.
 */
package com.norrobex.search;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final SearchBookActivity activity;
	BackClickListener(SearchBookActivity bookActivity) { activity = bookActivity; }
	public final void onClick(View view) { activity.handleBack(); }
}
