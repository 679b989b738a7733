/*
 * Builds the free page: it inflates book_free, titles its top bar and wires a FreeSectionList over
 * the lay container to a FreeDataLoader, together with the loading, network-failure and
 * empty-record views. The constructor creates the view and adds it to the given container. init
 * later asks the loader to reload when it holds no data. getPageId returns 4300, matching the code
 * of the loader's request.
 */
package com.norrobex.free;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrobex.fragment.BaseFragment;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;
import com.jb.azsingle.cbhhja.R;

public final class FreeFragment extends BaseFragment {
	TopView topBar = null;

	private LinearLayout container;
	private FreeSectionList view;
	private FreeDataLoader presenter = null;

	public FreeFragment(Activity activity, ViewGroup container) {
		super(activity, (byte) 0);
		// createView must run here, before the view is added, because it also creates the loader
		// that init calls.
		super.view = createView(activity);
		container.addView(super.view);
	}

	@Override
	protected final View createView(Activity activity) {
		super.createView(activity);
		final View view = LayoutInflater.from(activity).inflate(R.layout.book_free, null, false);

		topBar = (TopView) view.findViewById(R.id.topview);
		topBar.setTitle("免费");

		container = (LinearLayout) view.findViewById(R.id.lay);
		NetFailShowView netFailShowview = (NetFailShowView) view.findViewById(R.id.netFailView);
		LoadingView loading = (LoadingView) view.findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) view.findViewById(R.id.notRecordView);
		this.view = new FreeSectionList(activity, container);
		presenter = new FreeDataLoader(this.view);
		presenter.bindViews(loading, null, netFailShowview, notRecordView,container);
		loading.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public final void init() {
		super.init();
		presenter.reloadIfEmpty();
	}

	@Override
	public final int getPageId() {
		return 4300;
	}
}
