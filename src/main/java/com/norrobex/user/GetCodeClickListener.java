/*
 * Send-code click handler: it fires the SMS request for the panel's phone with the panel as
 * callback, then restarts the countdown and shows the disabled button background.
 */
package com.norrobex.user;

import android.view.View;

import com.norrobex.request.ProtocolRequest;

final class GetCodeClickListener implements View.OnClickListener {

	GetCodeClickListener(PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		ProtocolRequest request = PhoneRegisterActivity.buildSmsUrl(panel.phone);
		request.setCallback(panel);
		request.execute();

		panel.resetCountdown();
		panel.startCountdown();
		panel.sendButton.setBackgroundDrawable(panel.disabledDrawable);
	}

	private final PhoneRegisterCodeView panel;
};
