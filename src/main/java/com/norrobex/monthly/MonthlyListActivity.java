/*
 * Hosts a MonthlyListView as its whole content and calls refresh on every resume, including the
 * first one right after onCreate.
 */
package com.norrobex.monthly;

import android.os.Bundle;

import com.norrobex.BaseActivity;

public class MonthlyListActivity extends BaseActivity {
	MonthlyListView contentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new MonthlyListView(this);
		setContentView(contentView);
		
	}

	@Override
	public final int getPageId() {
		return 4481;
	}

	@Override
	protected void onResume() {
		super.onResume();
		contentView.refresh();
	}

}
