/*
 * Screen listing the user's consume records: a title bar with a back button above a list whose
 * footer loads more rows. A ConsumeRecordAdapter fills the rows, and a RechargeRecordLoader drives
 * paging and switches between the loading, network-failure and no-record views. The loader is
 * bound to those views before its first load starts.
 */
package com.norrobex.consumerecord;

import android.os.Bundle;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.data.ListLoader;
import com.norrobex.rechargerecord.RechargeRecordLoader;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class BookConsumeRecordActivity extends BaseActivity implements View.OnClickListener{
	TitleTopView titleView = null;
	NavigationView navigationView = null;
	HorizonScrollLayout scrollLayout = null;
	ListLoader pageController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is a shared list layout; only the title text set below makes it the consume
		// screen.
		this.setContentView(R.layout.book_booklist);
		titleView = (TitleTopView)findViewById(R.id.TitleTopView);
		titleView.setTitle(this.getString(R.string.consume_record));
		titleView.getBackLayout().setOnClickListener(this);
		NetFailShowView netFailView = (NetFailShowView)findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView)findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView)findViewById(R.id.notRecordView);
		ListViewBottom listBottom = new ListViewBottom(this);
		ListViewExt listView = (ListViewExt)findViewById(R.id.listview);
		ConsumeRecordAdapter adapter = new ConsumeRecordAdapter(this);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		// The footer is added before setAdapter, as older ListView versions require footers to be
		// added before an adapter is set.
		listView.addFooterView(listBottom);
		listView.setAdapter(adapter);
		// Scrolling to the bottom triggers the same load-more step as tapping the footer.
		listView.setOnBottomScrollListener(new BookRecordLoadMoreListener(this, listBottom));
		pageController = new RechargeRecordLoader(adapter);
		pageController.bindViews(loadingView, listBottom, netFailView, notRecordView, listView);
		// Starts the first page only when the adapter has no rows yet.
		pageController.reloadIfEmpty();
	}
	
	@Override
	public void onClick(View v) {
		// Only the back area of the title bar is handled; clicks from other views do nothing.
		if (v == titleView.getBackLayout()) {
			finish();
		}
	}
}
