/*
 * Keeps the search box's helpers in step with its text. Each change fills the suggestion list from
 * SearchCache, shows the clear icon only for non-empty text, and shows the list only when it has
 * matches. It then checks the RecInfo tag that applyHistory or a hot-word click set on the input.
 */
package com.norrobex.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrobex.protocol.data.RecInfo;

import java.util.ArrayList;
import java.util.List;

final class KeywordTextWatcher implements TextWatcher {
	final SearchIndexView owner;
	KeywordTextWatcher(SearchIndexView searchIndexView) { owner = searchIndexView; }
	public final void afterTextChanged(Editable editable) { owner.inputEdit.getText().toString(); }
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}
	@SuppressWarnings("unchecked")
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		String s = owner.inputEdit.getText().toString();
		List arraylist = SearchCache.getInstance().search(s);
		owner.keywordAdapter.setItems((ArrayList)arraylist);
		if (s != null && !s.equals(""))
			owner.clearIcon.setVisibility(View.VISIBLE);
		else
			owner.clearIcon.setVisibility(View.GONE);
		if (owner.keywordAdapter.getCount() > 0)
			owner.keywordList.setVisibility(View.VISIBLE);
		else
			owner.keywordList.setVisibility(View.GONE);
		Object obj = owner.inputEdit.getTag();
		if (obj == null || !(obj instanceof RecInfo))
			return;
		RecInfo recinfo = (RecInfo)obj;
		// Text matching the tagged default keyword hides the clear icon. Any other text only
		// resets the color, because a null value makes setKeywordText skip setText and so not
		// re-enter this watcher.
		if (recinfo != null && s.equals(recinfo.getName())) {
			if (owner.inputEdit.getText().toString().equals(owner.selectedKeyword))
				owner.clearIcon.setVisibility(View.GONE);
		} else {
			owner.setKeywordText(null, owner.typeNone);
		}
	}
}
