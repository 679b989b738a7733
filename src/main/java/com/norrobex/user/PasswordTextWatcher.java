/*
 * Text watcher that clears and hides the password tip after an edit when the text contains a digit
 * but no letter. Any other text leaves the tip unchanged, and the before-change and on-change
 * callbacks do nothing.
 */
package com.norrobex.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PasswordTextWatcher implements TextWatcher {

	PasswordTextWatcher(final PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void afterTextChanged(Editable s) {
        String input = s.toString();
        if (!PhoneRegisterCodeView.containsLetter(input) && PhoneRegisterCodeView.containsDigit(input)) {
        	panel.pwdTip.setText("");
        	panel.pwdTip.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private final PhoneRegisterCodeView panel;
}
