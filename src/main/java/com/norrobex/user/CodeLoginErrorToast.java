/*
 * Run on the UI thread by CodeLoginView.onError: shows the network error toast and hides the
 * progress view (8 is GONE), ending the pending submit.
 */
package com.norrobex.user;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class CodeLoginErrorToast implements Runnable {
	final CodeLoginView owner;

	CodeLoginErrorToast(CodeLoginView codeloginview) {
		owner = codeloginview;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity,R.string.net_error_tip,
				Toast.LENGTH_SHORT).show();
		owner.progressView.setVisibility(8);
	}
}
