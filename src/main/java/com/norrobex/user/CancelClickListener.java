package com.norrobex.user;

import android.view.View;

/**
 * Cancel-button click handler; like the back handler, it only calls goBack on the panel's
 * activity.
 */
final class CancelClickListener implements View.OnClickListener {

	CancelClickListener(PhoneRegisterCodeView p) {
		panel = p;
	}

	@Override
	public void onClick(View v) {
		panel.activity.goBack();
	}

	private final PhoneRegisterCodeView panel;
};
