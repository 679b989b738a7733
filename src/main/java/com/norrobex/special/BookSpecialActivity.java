/*
 * Shows a book topic page described by the RecInfo passed in the intent extra "reinfo". onCreate
 * builds a BookSpecialContainer over the list layout and a BookSpecialPresenter that loads
 * sections into it, binding the loading, net-fail and no-record views. onResume asks the presenter
 * to reload when it has nothing. Without the extra, the title stays blank and no container or
 * presenter is created, so the page stays empty.
 */
package com.norrobex.special;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norrobex.BaseActivity;
import com.norrobex.image.ParamUtil;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class BookSpecialActivity extends BaseActivity implements View.OnClickListener {
	private RecInfo recInfo = null;
	private BookSpecialPresenter presenter = null;
	private LinearLayout listContainer;
	private BookSpecialContainer container;
	
	private TitleTopView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_special);

		this.listContainer = ((LinearLayout) findViewById(R.id.special_ly));

		this.titleView = ((TitleTopView) findViewById(R.id.TitleTopView));

		this.titleView.setTitle("");
		this.titleView.getBackLayout().setOnClickListener(this);
		// This may be null; every later use of recInfo or presenter checks for that first.
		this.recInfo = ((RecInfo) getIntent().getParcelableExtra("reinfo"));

		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);

		if (this.recInfo != null) {
			this.titleView.setTitle(this.recInfo.getName());
			this.container = new BookSpecialContainer(this, this.listContainer);
			this.presenter = new BookSpecialPresenter(this.container,
					this.recInfo);
			this.presenter.bindViews(loadingView, null, netFailView,
					notRecordView, this.listContainer);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The presenter is null when no RecInfo was supplied; otherwise the reload decision is
		// delegated to the loader.
		if (this.presenter != null)
			this.presenter.reloadIfEmpty();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == this.titleView.getBackLayout()) {
			finish();
		}
	}

	@Override
	public final int getFunId() {
		// The default is 4546 unless the RecInfo params carry "funid", the same lookup and default
		// the presenter uses for its request id.
		int funid = 4546;
		if (this.recInfo != null)
			funid = ParamUtil.getInt(this.recInfo.getParams(), "funid", funid);
		return funid;
	}
}
