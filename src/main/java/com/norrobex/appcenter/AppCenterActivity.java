/*
 * Screen listing apps for one function id taken from the launching intent. onCreate sets the title
 * from that id and wires a list with a footer to an AppCenterAdapter. It then hands the list,
 * adapter and state views to an AppListController, which runs the requests. onResume asks the
 * controller to reload when the list is empty. getFunId exposes the same id.
 */
package com.norrobex.appcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class AppCenterActivity extends BaseActivity implements View.OnClickListener {

	private AppListController controller;
	private AppCenterAdapter adapter = null;
	private TitleTopView titleView;
	/**
	 * Defaults to 4106, which gets the recommended-apps title; 4495 uses the free-guli string, and
	 * any other id keeps the layout's title.
	 */
	private int funId = 4106;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		funId = intent.getIntExtra("appCenter_funid",
				4106);
		setContentView(R.layout.app_center);
		titleView = (TitleTopView) findViewById(R.id.TitleTopView);
		if (funId == 4106) {
			titleView.setTitle("应用推荐");
		} else if (funId == 4495) {
			titleView.setTitle(getString(R.string.bookshelf_freeguli));
		}
		titleView.getBackLayout().setOnClickListener(this);
		ListViewExt listview = (ListViewExt) findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		listview.setDividerHeight(0);
		listview.setVerticalScrollBarEnabled(false);
		NetFailShowView netFail = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loading = (LoadingView) findViewById(R.id.loading);
		NotRecordView visitor = (NotRecordView) findViewById(R.id.notRecordView);
		adapter = new AppCenterAdapter(this);
		ListViewBottom footer = new ListViewBottom(this);
		listview.addFooterView(footer);
		listview.setAdapter(adapter);
		// Reaching the bottom of the list calls FooterListener, which triggers the footer as if it
		// were tapped.
		listview.setOnBottomScrollListener(new FooterListener(this, footer));
		// The controller gets the same adapter and list that were set up above, so it can page
		// data into them; bindViews follows straight after construction, before any resume.
		controller = new AppListController(this, adapter, funId, listview);
		controller.bindViews(loading, footer, netFail, visitor, listview);
	}

	public void onClick(View v) {
		if (v == titleView.getBackLayout()) {
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.reloadIfEmpty();
	}

	@Override
	public final int getFunId() {
		return funId;
	}
}
