/*
 * Checks the trimmed password when its field loses focus and shows the message of the first
 * failing rule in pwdTip. Gaining focus clears and hides the tip.
 */
package com.norrobex.user;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {

	PasswordFocusListener(PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String s = panel.pwdEdit.getText().toString().trim();
		if (!hasFocus) {
			// The rules run in order and each failure returns, so only one message is ever shown.
			if (!PhoneRegisterCodeView.isValidNameLength(s) || s.equals("")) {
				panel.pwdTip.setText("密码不能为空");
				panel.pwdTip.setVisibility(View.VISIBLE);
				return;
			}
			// Both bounds are inclusive: 6 or 30 characters pass, while 5 or 31 fail.
			if (s.length() > 30 || s.length() < 6) {
				panel.pwdTip.setText("请输入6-30位密码");
				panel.pwdTip.setVisibility(View.VISIBLE);
				return;
			}
			if (!PhoneRegisterCodeView.isValidPassword(s)) {
				panel.pwdTip.setText("请输入6-30位密码");
				panel.pwdTip.setVisibility(View.VISIBLE);
				return;
			}
			// The password needs at least one letter and one digit; for example, "abcdef" shows
			// the combination message. A password that passes every rule leaves the tip as it was.
			if (!PhoneRegisterCodeView.containsLetter(s) || !PhoneRegisterCodeView.containsDigit(s)) {
				panel.pwdTip.setText("请输入6-30位数字与字母组合，（不包含特殊字符，区分大小写）");
				panel.pwdTip.setVisibility(View.VISIBLE);
			}
		} else {
			panel.pwdTip.setText("");
			panel.pwdTip.setVisibility(View.INVISIBLE);
		}
	}

	private final PhoneRegisterCodeView panel;
};
