/*
 * When an input box gains focus, an empty box gets its hint copied in as text, and all of the text
 * is then selected so typing replaces it.
 */
package com.norrobex.view;

import android.view.View;
import android.widget.EditText;

final class HintSelectListener implements View.OnFocusChangeListener {
	final FormView owner;
	final EditText editText;

	HintSelectListener(FormView host, EditText e) {
		owner = host;
		editText = e;
	}

	/**
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(View,
	 *      boolean)
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			
			// Text already typed is kept and only selected.
			if (0 == editText.getText().length()) {
				editText.setText(editText.getHint());
			}
			
			editText.selectAll();
		}
	}

}
