/*
 * Shows a short network-problem toast on the adapter's activity; the duration 0 is
 * Toast.LENGTH_SHORT. MonthlyPersonalAdapter posts it through runOnUiThread.
 */
package com.norrobex.monthly;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class NetErrorToast implements Runnable {
	final MonthlyPersonalAdapter adapter;

	NetErrorToast(MonthlyPersonalAdapter adapter) {
		this.adapter = adapter;
	}

	public final void run() {
		Toast.makeText(this.adapter.activity, R.string.net_state_no_well, 0)
				.show();
	}
}
