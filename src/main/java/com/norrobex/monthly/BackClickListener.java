/*
 * Closes the monthly detail screen when the title bar's back area is tapped.
 */
package com.norrobex.monthly;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final MonthlyDetailActivity activity;

	BackClickListener(MonthlyDetailActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
