/*
 * Follows the same steps as the error task in a separate Runnable for the no-network callback: the
 * owner's activity is the toast context and its progressView is hidden.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

/**
 * Runs on the UI thread for the no-network callback. It shows the network error toast and hides
 * the spinner shown when the request started.
 */
final class FindPasswordNoNetworkTask implements Runnable {
	final FindPasswordView owner;

	FindPasswordNoNetworkTask(FindPasswordView findpasswordview) {
		owner = findpasswordview;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, R.string.net_error_tip,
				Toast.LENGTH_SHORT).show();
		owner.progressView.setVisibility(View.GONE);
	}
}
