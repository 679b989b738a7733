/*
 * Lists topics in a paged list, with a GalleryHeaderView above it and a ListViewBottom footer
 * below. TopicController is given the adapter and the header, and drives the loading, failure and
 * no-record views bound in onCreate, while scrolling to the bottom triggers the footer through
 * BottomLoadListener. The first load comes from onResume, which calls reloadIfEmpty on every
 * resume. Clicks from the list and from the gallery header meet in onItemClick and are routed by
 * item type.
 */
package com.norrobex.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.norrobex.BaseActivity;
import com.norrobex.image.ParamUtil;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.monthly.MonthlyListActivity;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.data.TopicItem;
import com.norrobex.view.GalleryHeaderView;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class BookTopicActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListViewExt listView;
	TitleTopView titleView = null;
	private TopicController controller = null;
	private TopicAdapter adapter;
	private GalleryHeaderView galleryHeader;
	
	@Override
	public final int getPageId() {
		return 4005;
	}

	@Override
	public void onClick(View v) {
		if (v == titleView.getBackLayout()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflate = LayoutInflater.from(this);
		View contentView = inflate.inflate(R.layout.book_topic, null, false);
		titleView = (TitleTopView) contentView.findViewById(R.id.topic_topview);
		titleView.setTitle("专题");
		titleView.getBackLayout().setOnClickListener(this);
		adapter = new TopicAdapter(this);
		this.galleryHeader = new GalleryHeaderView(this);
		// Gallery clicks arrive in the same onItemClick as list clicks.
		galleryHeader.setItemClickListener(this);
		controller = new TopicController(adapter, galleryHeader);
		listView = (ListViewExt) contentView.findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		// Header and footer are added before setAdapter, which older Android versions require; the
		// ListView then wraps the adapter, so positions include the header.
		listView.addHeaderView(galleryHeader);
		listView.setOnItemClickListener(this);
		LoadingView loadingView = (LoadingView) contentView.findViewById(R.id.loading);
		NetFailShowView netFailView = (NetFailShowView) contentView.findViewById(R.id.netFailView);
		NotRecordView notRecordView = (NotRecordView) contentView.findViewById(R.id.notRecordView);
		ListViewBottom bottomView = new ListViewBottom(this);
		listView.addFooterView(bottomView);
		listView.setAdapter(adapter);
		listView.setOnBottomScrollListener(new BottomLoadListener(this, bottomView));
		controller.bindViews(loadingView, bottomView, netFailView, notRecordView,
                listView);
		setContentView(contentView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getAdapter() returns the header-wrapping adapter here, so header and footer positions
		// give their null view data and match neither branch below.
		Object item = parent.getAdapter().getItem(position);
		if(item instanceof TopicItem){
			TopicItem ti = (TopicItem) item;
			BookTopicItemActivity.startWithParams(this, ti.getId(), ti.getName(),
					ti.getPubTime(), ti.getIssue(), ti.getSummary(), ti.getCover().getImageUrl(this));
		}
		if(item instanceof RecInfo){
			RecInfo ri = (RecInfo) item;
			// Rec type 1 opens the introduction screen with the RecInfo attached; CLEAR_TOP closes
			// any screens above an introduction screen already running in the task.
			if(ri.getRecType() == 1){
				Intent intent = new Intent(this, BookIntroductionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("BOOKINFO_KEY", ri);
				startActivity(intent);
			}else{
				String url = ri.getLinkUrl();
				// The link's funid parameter picks the target: 4481 opens MonthlyListActivity
				// directly, and every other value goes to ProtocolActions.handleUrlSimple.
				int funId=ParamUtil.getIntParam(url, "funid");
				if(funId==4481){
					Intent intent = new Intent(this,MonthlyListActivity.class);
					startActivity(intent);
				}else{
					ProtocolActions.handleUrlSimple(this, null, url);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen redraws existing rows and leaves
		// loading to reloadIfEmpty.
		controller.reloadIfEmpty();
	}
}
