/*
 * Runnable, run on the UI thread, that shows the short network-problem toast on the checker's
 * activity after no-network and error callbacks.
 */
package com.norrobex.update;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class NetErrorToast implements Runnable {
	final VersionChecker checker;

	NetErrorToast(VersionChecker checker) {
		this.checker = checker;
	}

	public final void run() {
		Toast.makeText(checker.activity, R.string.net_state_no_well,
				Toast.LENGTH_SHORT).show();
	}
}
