/*
 * Back-click handler for BookImportActivity: unless importView is VISIBLE (INVISIBLE counts as
 * hidden) it finishes the activity; otherwise it cancels the view's tasks and switches back to
 * importPanel.
 */
package com.norrobex.bookimport;

import android.view.View;

final class BookImportActivityClickListener implements View.OnClickListener {
	final BookImportActivity activity;

	BookImportActivityClickListener(BookImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(!(activity.importView.getVisibility()==View.VISIBLE)){
			activity.finish();
		}
		else{
			//导入界面显示时，点击返回先停止扫描并隐藏导入界面
			activity.importView.cancelScanning();
			activity.importPanel.setVisibility(View.VISIBLE);
			activity.importView.setVisibility(View.GONE);
		}
	}
}
