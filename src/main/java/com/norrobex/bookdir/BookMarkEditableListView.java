/*
 * Bookmark list built on BaseListLayout: a BookmarkAdapter feeds the list and handles row clicks,
 * while the operate-bar buttons select all, clear or delete the adapter's selection. applyTheme
 * styles the background and empty view, and closeEditBar leaves edit mode.
 */
package com.norrobex.bookdir;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalratec.app.theme.ThemeStyle;
import com.norrobex.view.BaseListLayout;
import com.jb.azsingle.cbhhja.R;

public class BookMarkEditableListView extends BaseListLayout {
	BookmarkAdapter adapter = null;

	public BookMarkEditableListView(Context context, AttributeSet set) {
		super(context, set, false);
		adapter = new BookmarkAdapter(getContext(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	public final void applyTheme(ThemeStyle theme) {
		if (theme != null) {
			setBackgroundDrawable(theme.getTiledBackground());
			emptyView.setTextColor(theme.dirTextColor);
			emptyView.setIconDrawable(theme.dirNoData);
		}
		adapter.setTheme(theme);
	}

	public final void addItem(String book, String chapter, int chapterOrder) {
		adapter.loadBookmarks(book, chapter, chapterOrder);
	}

	/**
	 * Returns true only when it closed a visible operate bar, after clearing the selection, so a
	 * caller can tell the action was consumed.
	 */
	public final boolean closeEditBar() {
		if (operateBar.getVisibility() == View.VISIBLE) {
			adapter.clearSelection();
			setOperateBarVisible(false);
			adapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.groupone) {
			adapter.selectAll();
		} else if (id == R.id.grouptwo) {
			adapter.clearSelection();
		} else if (id == R.id.groupthree) {
			adapter.deleteSelected();
		}
	}
}
