/*
 * Runs on the detail activity's UI thread to show a short no-network toast and hide the loading
 * view.
 */
package com.norrobex.monthly;

import android.view.View;
import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class NoNetworkRunnable implements Runnable {

	final MonthlyDetailActivity activity;

	NoNetworkRunnable(MonthlyDetailActivity act) {
		activity = act;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, R.string.net_state_no_well,
				Toast.LENGTH_SHORT).show();
		activity.loadingView.setVisibility(View.GONE);
	}
}
