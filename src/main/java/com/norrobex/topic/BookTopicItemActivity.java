/*
 * Shows the books of one topic, described by intent extras written by the three static starters.
 * onCreate reads those extras, fills a TopicItemView header, hands the list, footer and state
 * views to a TopicListLoader, and then starts the first load with reloadIfEmpty. The topic id also
 * feeds getStatKey. Item clicks open the introduction screen for the BookInfo at the clicked row.
 */
package com.norrobex.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class BookTopicItemActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TitleTopView titleView;
	private TopicListLoader controller;
	private TopicAdapter2 adapter = null;
	private TopicItemView headerView;
	private int bookId;

	/**
	 * Reads topic details from the URL's query parameters and writes them under the same extra
	 * keys as startWithParams, plus vipurl.
	 */
	public static void startWithDetails(Activity activity, String url){
		int id = ParamUtil.getIntParam(url, "specid");
		String title = ParamUtil.getParam(url, "titl");
		String date = ParamUtil.getParam(url, "time");
		int count = ParamUtil.getIntParam(url, "num");
		String description = ParamUtil.getParam(url, "desc");
		String coverUrl = ParamUtil.getParam(url, "imgsrc");
		String vipUrl = ParamUtil.getParam(url, "vipurl");
		
		String pver = ParamUtil.getParam(url, "pver");
		String showBuy=ParamUtil.getParam(url,"showbuy");
		
		// Non-empty pver and showbuy values are copied into vipUrl; null or empty ones leave it
		// unchanged.
		if(pver!=null&&!"".equals(pver)){
			vipUrl=ParamUtil.setParam(vipUrl,"pver",pver);
		}
		
		if(showBuy!=null&&!"".equals(showBuy)){
			vipUrl=ParamUtil.setParam(vipUrl,"showbuy",showBuy);
		}
		
		Intent intent = new Intent().setClass(activity,
				BookTopicItemActivity.class);
		intent.putExtra("ID", id);
		intent.putExtra("TITLE", title);
		intent.putExtra("pubTime", date);
		intent.putExtra("number", count);
		intent.putExtra("summary", description);
		intent.putExtra("imgid", coverUrl);
		intent.putExtra("vipurl", vipUrl);
		ImageManager.getInstance().getCached(coverUrl);
		activity.startActivity(intent);
	}
	
	public static void startWithId(Context context, int topicId) {
		// Empty details and count 0 make onCreate skip the header, since the count becomes the
		// text "0".
		startWithParams(context, topicId, "", "", 0, "", "");
	}
	
	/**
	 * Writes no vipurl extra, so onCreate reads null for it.
	 */
	public static void startWithParams(Context context, int topicId, String title, String pubTime,
			int count, String description, String coverUrl) {
		Intent intent = new Intent().setClass(context,
				BookTopicItemActivity.class);
		intent.putExtra("ID", topicId);
		intent.putExtra("TITLE", title);
		intent.putExtra("pubTime", pubTime);
		intent.putExtra("number", count);
		intent.putExtra("summary", description);
		intent.putExtra("imgid", coverUrl);
		ImageManager.getInstance().getCached(coverUrl);
		context.startActivity(intent);
	}

	@Override
	public final int getPageId() {
		return 4006;
	}
	
	@Override
	public final String getStatKey() {
		// bookId holds the topic id from the ID extra, or -1 when it is absent.
		return StatHelper.formatOptional(bookId);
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
		setContentView(R.layout.book_booklist);
		Intent intent = getIntent();
		// Defaults to -1 when the intent has no ID extra; the value is passed to the loader as the
		// topic id and also feeds getStatKey.
		bookId = intent.getIntExtra("ID", -1);
		String bookTitle = intent.getStringExtra("TITLE");
		// A missing or empty title falls back to a fixed default, so bookTitle is non-null from
		// here on.
		if (bookTitle == null || bookTitle.equals(""))
			bookTitle = "专题书籍";
		String date = intent.getStringExtra("pubTime");
		// The count becomes text, and a missing extra gives "0".
		String num = "" + intent.getIntExtra("number", 0);
		String desc = intent.getStringExtra("summary");
		String imgId = intent.getStringExtra("imgid");
		String vipUrl = intent.getStringExtra("vipurl");
		headerView = new TopicItemView(this);
		titleView = (TitleTopView) findViewById(R.id.TitleTopView);
		titleView.setTitle(bookTitle);
		titleView.getBackLayout().setOnClickListener(this);
	
		ListViewExt listView = (ListViewExt) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		adapter = new TopicAdapter2(this);
		ListViewBottom bottomView = new ListViewBottom(this);
		// Since bookTitle is never empty here, the header depends on the count alone: startWithId
		// passes 0, giving "0" and no header, while a count of 12 gives "12" and adds it before
		// setAdapter.
		if (bookTitle != null && !bookTitle.equals("") && num != null
				&& !num.equals("0")) {
			listView.addHeaderView(headerView);
		}
		listView.addFooterView(bottomView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnBottomScrollListener(new BookTopicBottomListener(this, bottomView));
		// The views are bound to the loader before reloadIfEmpty runs, so the first load can
		// switch the state views.
		controller = new TopicListLoader(titleView, adapter, bookId, bookTitle);
		controller.bindViews(loadingView, bottomView, netFailView, notRecordView,
                listView);
		// The header is bound even when it was not added to the list.
		headerView.bind(bookTitle, date, num, desc, imgId, vipUrl);
		controller.reloadIfEmpty();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		int pos = position - ((ListView) parent).getHeaderViewsCount(); // 去掉header
		// The bounds check rejects header clicks (negative) and footer clicks (equal to the
		// count). Example: with a header and 5 books, position 1 gives book 0, while position 6,
		// the footer, gives 5 and returns.
		if (pos < 0 || pos >= adapter.getCount())
			return;
		// Adapter rows are cast to BookInfo and sent under BOOKINFO_KEY, the same key
		// BookTopicActivity uses for a RecInfo.
		BookInfo book = (BookInfo) adapter.getItem(pos);
		Intent intent = new Intent(this, BookIntroductionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("BOOKINFO_KEY", book);
		startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
