/*
 * Keeps the comment view's delete button in step with its text. After every edit, the button is
 * hidden (8, View.GONE) when the text is empty and shown (0, View.VISIBLE) otherwise.
 */
package com.norrobex.introduction;

import android.text.Editable;
import android.text.TextWatcher;

final class CommentTextWatcher implements TextWatcher {
	final BookCommentView owner;

	CommentTextWatcher(BookCommentView bookcommentview) {
		owner = bookcommentview;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String s = owner.editText.getText().toString();
		if (s == null || s.equals("")) {
			owner.deleteButton.setVisibility(8);
		} else {
			owner.deleteButton.setVisibility(0);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
