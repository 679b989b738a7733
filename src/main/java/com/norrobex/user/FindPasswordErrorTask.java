/*
 * Reads the owner's package-private activity and progressView fields directly, showing the toast
 * first and then hiding the progress view.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

/**
 * Runs on the UI thread for the error callback. It does the same as the no-network task: toast,
 * then hide the spinner.
 */
final class FindPasswordErrorTask implements Runnable {
	final FindPasswordView owner;

	FindPasswordErrorTask(FindPasswordView findpasswordview) {
		owner = findpasswordview;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, R.string.net_error_tip,
				Toast.LENGTH_SHORT).show();
		owner.progressView.setVisibility(View.GONE);
	}
}
