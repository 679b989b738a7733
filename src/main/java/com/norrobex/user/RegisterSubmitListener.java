/*
 * Submit handler for the registration step. It hides the keyboard, checks the code and password
 * fields, and then sends a check-code request carrying the panel's phone, the password and the
 * code, with the panel as callback. Each failed check puts its message in the matching tip view
 * and returns before any request is made.
 */
package com.norrobex.user;

import android.view.View;

import com.norrobex.image.AndroidUtils;
import com.norrobex.request.ProtocolRequest;
import com.jb.azsingle.cbhhja.R;

final class RegisterSubmitListener implements View.OnClickListener {

	RegisterSubmitListener(PhoneRegisterCodeView p) {
		panel = p;
	}

	@Override
	public void onClick(final View v) {
    	AndroidUtils.hideKeyboard(panel.activity);
		// The code is read from phoneEdit, the same field that CodeFocusListener checks.
		final String checkCodeText = panel.phoneEdit.getText().toString().trim();
		final String pwdText = panel.pwdEdit.getText().toString().trim();

		if (!checkCodeText.equals("")) {
			panel.codeTip.setVisibility(View.INVISIBLE);
		} else {
			panel.codeTip.setText("亲，请输入验证码");
			panel.codeTip.setVisibility(View.VISIBLE);
			return;
		}

		// Password checks run only once a code is present. An empty password, or one that fails
		// isValidNameLength, stops here with the empty-password message.
		if (!PhoneRegisterCodeView.isValidNameLength(pwdText) || pwdText.equals("")) {
			panel.pwdTip.setText("密码不能为空");
			panel.pwdTip.setVisibility(View.VISIBLE);
			return;
		}
		if (!PhoneRegisterCodeView.isValidPassword(pwdText)) {
			panel.pwdTip
					.setText("请输入6-30位数字与字母组合，（不包含特殊字符，区分大小写）");
			panel.pwdTip.setVisibility(View.VISIBLE);
			return;
		}
		// Reaching this point means both tip views are hidden.
		panel.pwdTip.setVisibility(View.INVISIBLE);
		if (checkCodeText.equals("")) {
			panel.activity.showDialog(-2090, null, panel.getResources()
					.getString(R.string.error_check_code_null), panel.activity.getString(R.string.tip_title),
					panel.activity.getString(R.string.sure), panel.activity.getString(R.string.cancel), "", "");
			return;
		}
		if (!PhoneRegisterCodeView.isValidPassword(pwdText)) {
			panel.activity.showDialog(-2090, null, panel.getResources()
					.getString(R.string.error_password), panel.activity.getString(R.string.tip_title),
					panel.activity.getString(R.string.sure), panel.activity.getString(R.string.cancel), "", "");
			return;
		}

		// register
		ProtocolRequest checkCodeRequest = PhoneRegisterCodeView.buildCheckCodeRequest(panel.phone,
				pwdText, checkCodeText);
		checkCodeRequest.setCallback(panel);
		checkCodeRequest.execute();
	}

	private final PhoneRegisterCodeView panel;
};
