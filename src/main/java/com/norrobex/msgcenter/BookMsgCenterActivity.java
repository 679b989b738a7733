/*
 * Message center screen. It sets up the title bar and a ListViewExt with a ListViewBottom footer
 * and a MsgAdapter, which also handles row taps. It then hands the loading, footer,
 * network-failure, empty and list views to a MsgPresenter and calls reloadIfEmpty. Reaching the
 * bottom of the list fires BottomLoadListener, which clicks the footer. The title bar's back area
 * finishes the activity. getPageId reports 4457, the same number MsgPresenter sends as its request
 * id.
 */
package com.norrobex.msgcenter;

import android.os.Bundle;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.data.ListLoader;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class BookMsgCenterActivity extends BaseActivity  implements View.OnClickListener{

	TitleTopView titleView = null;
	NavigationView navigation = null;
	HorizonScrollLayout scrollLayout = null;
	ListLoader presenter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.book_booklist);
		
		titleView = (TitleTopView) findViewById(R.id.TitleTopView);
		titleView.setTitle(this.getString(R.string.msg_center));
		titleView.getBackLayout().setOnClickListener(this);
		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loading = (LoadingView) findViewById(R.id.loading);
		NotRecordView noRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		ListViewBottom listviewBottom = new ListViewBottom(this);
        ListViewExt listView = (ListViewExt) findViewById(R.id.listview);
        MsgAdapter adapter = new MsgAdapter(this);
	    listView.setCacheColorHint(0);
	    listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.addFooterView(listviewBottom);
		listView.setAdapter(adapter);
		// There is no header, so positions index the adapter directly. A tap on the footer has
		// position equal to getCount; getItem returns null for it, so the adapter ignores the tap.
		listView.setOnItemClickListener(adapter);
		listView.setOnBottomScrollListener(new BottomLoadListener(this, listviewBottom));
		presenter=new MsgPresenter(adapter);
		presenter.bindViews(loading, listviewBottom, netFailView, noRecordView, listView);
		presenter.reloadIfEmpty();
	    
	}

	@Override
	public void onClick(View v) {
		// Only the back area is registered with this listener, so any other view is ignored.
		if(v==this.titleView.getBackLayout()){
			this.finish();
		}
		
	}

	@Override
	public final int getPageId() {
		return 4457;
	}
	

	
}
