/*
 * Single-row variant of the shelf menu whose only action puts the recently-read list into edit
 * mode. Swapping the arrays after the parent constructor works because the rows are built later,
 * in onCreate.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.view.View;

import com.norrobex.recentlyread.RecentlyReadEditableListView;
import com.jb.azsingle.cbhhja.R;

/**
 * 书架，编辑菜单
 */
public final class EditMenuDialog extends BookMenuDialog{
	private RecentlyReadEditableListView listView = null;
		
	public EditMenuDialog(Context context,RecentlyReadEditableListView lsv) {
		super(context);
		listView = lsv;
		labelIds = new int[]{R.string.menu_edit};
		iconIds = new int[]{R.drawable.menu_edit};
	}
	
	@Override
	protected final View createContentView(){
		View result = super.createContentView();
		// Cleared so a backdrop tap never reaches onClick, which treats every click as the edit
		// row.
		menuView.setOnClickListener(null);
		return result;
	}
	
	@Override
	public final void onClick(View v) {
		listView.enterEditMode();
		dismiss();
	}
}
