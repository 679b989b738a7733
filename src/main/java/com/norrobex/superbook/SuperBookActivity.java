/*
 * Shows one recommendation list fetched with request 4454, switching between loading, list,
 * network failure and no-record views. onCreate wires the views and then calls loadList; the
 * request reports back through the RequestCallback methods, which only post runnables to the
 * handler so the view changes run on the handler's thread. Failure and empty outcomes replace the
 * list only while the adapter has no rows, so an already shown list stays on screen. The failure
 * view's retry and onRefresh both call loadList again.
 */
package com.norrobex.superbook;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.data.Refreshable;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.BookRecomFragment;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class SuperBookActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Refreshable, RequestCallback {
	TitleTopView titleView;
	ListView listView;
	SuperBookAdapter adapter;
	NotRecordView notRecordView;
	LoadingView loadingView;
	NetFailShowView netFailView;
	/**
	 * Bound to the looper of the thread that constructs the activity; the request callbacks post
	 * view work here instead of touching views directly.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_booklist);
		titleView = (TitleTopView) findViewById(R.id.TitleTopView);
		titleView.setTitle("返回");
		titleView.getBackLayout().setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		loadingView = (LoadingView) findViewById(R.id.loading);
		notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		netFailView.setRetryListener(new NetFailRetryListener(this));
		adapter = new SuperBookAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Called last, after the adapter exists, because every callback either reads
		// adapter.getCount() or posts work that uses the adapter.
		loadList();
	}

	private void loadList(){
		loadingView.setVisibility(View.VISIBLE);
		// Request id 4454 matches getPageId; the loading view shown above stays until one of the
		// posted runnables hides it.
		NetRequest nr = new NetRequest(4454);
		nr.setCacheEnabled(true);
		nr.setCallback(this);
		RequestManager.getInstance().execute(nr);
	}
	
	@Override
	public final void onNoNetwork(NetRequest nr) {
		// With rows already shown, a missing network leaves the list as it is; only an empty list
		// is replaced by the failure view.
		if(adapter.getCount() == 0)
			handler.post(new ShowNetFailOnEmpty(this));
	}

	@Override
	public final void onResponse(NetRequest nr, ProtocolResponse resp) {
		// Non-null responses of any other type are ignored; a null response counts as no data and
		// can show the no-record view.
		if(resp != null){
			if(resp instanceof RecListResponse){
				RecListResponse rlr = (RecListResponse) resp;
				handler.post(new ShowRecomResult(this, rlr));
			}
		}else{
			if(adapter.getCount() == 0)
				handler.post(new ShowNotRecordTask(this));
		}
	}

	@Override
	public final boolean isRefreshing() {
		return false;
	}

	@Override
	public final void onError(NetRequest nr) {
		if(adapter.getCount() == 0)
			handler.post(new ShowNetFailOnError(this));
	}

	@Override
	public final void onFinish(NetRequest nr) {
	}

	@Override
	public final void onRefresh() {
		loadList();
	}

	@Override
	public final int getPageId() {
		return 4454;
	}

	@Override
	public void onClick(View v) {
		if(v == titleView.getBackLayout()){
			this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header views, so position indexes the adapter directly; title rows give
		// a null RecInfo here, which skips the click marking.
		RecInfo book = (RecInfo) parent.getAdapter().getItem(position);
		if(book!=null){
			if(book.getShowType()==2){
				book.markClicked();
			}
		}
		BookRecomFragment.openRecInfo(this, book);
	}
}
