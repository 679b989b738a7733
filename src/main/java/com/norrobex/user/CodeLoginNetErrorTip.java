/*
 * Run on the UI thread by CodeLoginView.onNoNetwork: shows the network error toast and hides the
 * progress view (8 is GONE).
 */
package com.norrobex.user;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class CodeLoginNetErrorTip implements Runnable {

	final CodeLoginView owner;

	CodeLoginNetErrorTip(CodeLoginView codelogiview) {
		owner = codelogiview;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, R.string.net_error_tip,
				Toast.LENGTH_SHORT).show();
		owner.progressView.setVisibility(8);
	}
}
