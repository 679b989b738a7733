package com.norrobex.user;

import android.view.View;

final class GetCodeClickListener implements View.OnClickListener {

	GetCodeClickListener(PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		PhoneRegisterActivity.buildSmsUrl(panel.phone).setCallback(panel);

		// The countdown is reset before it starts, then the send button shows as disabled.
		panel.resetCountdown();
		panel.startCountdown();
		panel.sendButton.setBackgroundDrawable(panel.disabledDrawable);
	}

	private final PhoneRegisterCodeView panel;
};
