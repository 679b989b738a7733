/*
 * Shows one monthly bundle's detail, a header with price and buy button above a list of its books.
 * The bundle id comes from the launching intent, and DetailPresenter loads the header and books.
 * The activity is itself a RequestCallback, handed to ProtocolActions on buy clicks and set on
 * re-requested details; it handles those replies on the UI thread through ResponseRunnable and
 * NoNetworkRunnable. Tapping a book opens its introduction screen.
 */
package com.norrobex.monthly;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.MonthlyData;
import com.norrobex.protocol.data.PersonalMonthlyData;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class MonthlyDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RequestCallback {

	private TitleTopView titleView = null;
	private ListView listView = null;
	MonthlyDetailHeadView headView = null;
	private BookListAdapter adapter = null;
	private DetailPresenter presenter = null;

	/**
	 * Stays -1 when the extra is neither MonthlyData nor PersonalMonthlyData, and also when
	 * onCreate finished early.
	 */
	int monthlyId = -1;
	LoadingView loadingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Parcelable obj = intent.getParcelableExtra("extra_monthly_detail");
		if (obj != null) {
			if (obj instanceof MonthlyData) {
				monthlyId = ((MonthlyData) obj).getBundleId();
			} else if (obj instanceof PersonalMonthlyData) {
				monthlyId = ((PersonalMonthlyData) obj).getBundleId();
			}
		} else {
			// Without the extra there is nothing to show; returning here skips the layout and
			// leaves presenter null.
			this.finish();
			return;
		}

		setContentView(R.layout.monthly_detail);

		titleView = (TitleTopView) findViewById(R.id.topview);
		titleView.setTitle("返回");
		titleView.getBackLayout().setOnClickListener(
				new BackClickListener(this));
		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);

		adapter = new BookListAdapter(this);
		headView = new MonthlyDetailHeadView(this);
		headView.setBuyClickListener(new BuyClickListener(this));
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		listView.addHeaderView(headView);

		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);

		presenter = new DetailPresenter(adapter, headView, monthlyId);
		// The second slot is null here, where PersonalMonthlyListActivity passes a ListViewBottom
		// footer.
		presenter.bindViews(loadingView, null, netFailView, notRecordView,
				listView);

		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// the first row is the header view
		int nPos = position - 1;
		// Positions shift by one: tapping position 3 opens book index 2, and taps on position 0 or
		// past the last book are ignored.
		if (nPos >= 0 && nPos < adapter.getCount()) {
			BookInfo bookInfo = (BookInfo) adapter.getBooks().get(nPos);
			Intent intent = new Intent(this, BookIntroductionActivity.class);
			intent.putExtra("BOOKINFO_KEY", bookInfo);
			startActivity(intent);
		}
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		runOnUiThread(new ResponseRunnable(this, response, request));
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		runOnUiThread(new NoNetworkRunnable(this));
	}

	@Override
	public final void onFinish(NetRequest request) {
	}

	@Override
	public final void onError(NetRequest request) {
	}

	@Override
	public final int getPageId() {
		// Same number as the request id that DetailPresenter and ResponseRunnable send.
		return 4483;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The id check also covers the case where onCreate returned early and presenter was never
		// created, since monthlyId then remains -1.
		if(monthlyId > 0) presenter.reloadIfEmpty();
	}

	@Override
	public final void onDialogClick(DialogInterface dialogParent, int which,
			int flag, String url) {
		// Only flag 1 opens the url; the dialog is cancelled in every case.
		if (flag == 1) {
			ProtocolActions.handleUrl(this, null, this, url);
		}
		dialogParent.cancel();
	}
}
