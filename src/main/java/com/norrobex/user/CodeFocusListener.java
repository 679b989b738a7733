/*
 * Focus handler that shows the code tip when focus leaves while the panel's trimmed phoneEdit text
 * is empty, and hides the tip in every other case.
 */
package com.norrobex.user;

import android.view.View;

final class CodeFocusListener implements View.OnFocusChangeListener {

	CodeFocusListener(PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		final String s = panel.phoneEdit.getText().toString().trim();
		if (!hasFocus && s.equals("")) {
			panel.codeTip.setText("亲，请输入验证码");
			panel.codeTip.setVisibility(View.VISIBLE);
		} else {
			panel.codeTip.setVisibility(View.INVISIBLE);
		}
	}

	private final PhoneRegisterCodeView panel;
};
