/*
 * Hosts the limited-time-free book list screen. onCreate wires the title bar, whose back area
 * finishes the activity, and builds a list with a LimitFreeListHeader and a LimitFreeAdapter. It
 * then hands the loading, network-failure and empty-state views to a LimitFreeController. Loading
 * waits for the first onResume, which fills the header from the RecInfo passed in the launching
 * intent and calls the controller's reloadIfEmpty.
 */
package com.norrobex.limitFree;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

// 限时免费
public class LimitFreeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TitleTopView titleView = null;
	private RecInfo recInfo = null;
	
	private ListView listView = null;
	private LimitFreeListHeader header = null;	
	private LimitFreeAdapter adapter = null;
	
	private LimitFreeController controller = null;
	/**
	 * Stays true until the first onResume, so the header fill and the controller load run once per
	 * activity instance and not on every return to the screen.
	 */
	private boolean pendingLoad = true;
	// 页面ID
	@Override
	public final int getPageId() {
		return 4485;
	}

	@Override
	public void onClick(View view) {
		if (view == titleView.getBackLayout()) finish();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_limit_free);		
		// The extra is read as a Parcelable and cast, so it must be a RecInfo; the header only
		// receives it on the first resume.
		recInfo = (RecInfo) getIntent().getParcelableExtra("BOOKINFO_KEY");
		header = new LimitFreeListHeader(this, null);		
		adapter = new LimitFreeAdapter(this);
		titleView = (TitleTopView) findViewById(R.id.topview);
		titleView.setTitle("限时免费");
		titleView.getBackLayout().setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// A cache colour hint of 0 makes the list draw its scrolling background as transparent.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);
		// The header is added before setAdapter, as older ListView versions require; the adapter
		// then sees positions that exclude the header row.
		listView.addHeaderView(header);
		NetFailShowView netFailShowView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		controller = new LimitFreeController(adapter);
		controller.bindViews(loadingView, null, netFailShowView, notRecordView, listView);
		listView.setAdapter(adapter);
	}	
	
	 @Override
	protected void onResume() {
		super.onResume();
		if (pendingLoad) {
			pendingLoad = false;
			header.setRecInfo(recInfo);
			controller.reloadIfEmpty();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
	}
}
