/*
 * Click handler that flips the panel's showPassword flag and swaps both the eye icon and the
 * password field's transformation method to match.
 */
package com.norrobex.user;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.jb.azsingle.cbhhja.R;

final class PasswordToggleListener implements View.OnClickListener {

	PasswordToggleListener(PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// From shown, it switches to masked dots and the hide icon. From hidden,
		// HideReturnsTransformationMethod displays the plain text and the show icon is set.
		if (panel.showPassword) {
			panel.showPwdIcon.setImageResource(R.drawable.pwd_hide);
			panel.showPassword = false;
			panel.pwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			panel.showPwdIcon.setImageResource(R.drawable.pwd_show);
			panel.showPassword = true;
			panel.pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		}
	}

	private final PhoneRegisterCodeView panel;
}
