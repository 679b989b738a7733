/*
 * Click handler that sends the phone-registration code panel's activity back one step through
 * goBack.
 */
package com.norrobex.user;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {

	BackClickListener2(PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.activity.goBack();
	}

	private final PhoneRegisterCodeView panel;
};
