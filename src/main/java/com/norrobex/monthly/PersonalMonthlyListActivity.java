/*
 * Shows the user's own monthly bundles in a list with a bottom footer, and offers a button that
 * opens the full MonthlyListActivity. PersonalMonthlyPresenter owns loading. It receives the
 * loading, footer, network-failure and no-bundles views plus the list, and the first load starts
 * from onCreate through reloadIfEmpty.
 */
package com.norrobex.monthly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class PersonalMonthlyListActivity extends BaseActivity implements
		View.OnClickListener {
	protected TitleTopView titleView = null;
	private ListView listView = null;

	private MonthlyPersonalAdapter adapter = null;
	private PersonalMonthlyPresenter presenter = null;
	private View monthlyButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_personal);

		titleView = (TitleTopView) findViewById(R.id.topview);
		titleView.setTitle("我的包月");
		titleView.getBackLayout().setOnClickListener(
				new PersonalListFinishListener(this));

		monthlyButton = findViewById(R.id.btnToMonthly);
		monthlyButton.setOnClickListener(this);

		adapter = new MonthlyPersonalAdapter(this);
		presenter = new PersonalMonthlyPresenter(adapter);

		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);

		NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView lvLoading = (LoadingView) findViewById(R.id.loading);
		View lynoMonthly = findViewById(R.id.lynoMonthly);
		ListViewBottom lvb = new ListViewBottom(this);

		presenter.bindViews(lvLoading, lvb, netFailView, lynoMonthly, listView);

		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(lvb);
		listView.setAdapter(adapter);

		// Loading starts only here, not in onResume, so returning to this screen does not reload
		// the list.
		presenter.reloadIfEmpty();
	}

	@Override
	public final int getPageId() {
		return 4482;
	}

	@Override
	public void onClick(View view) {
		// Only the monthly button is handled here; the back area uses its own
		// PersonalListFinishListener.
		if (view == monthlyButton) {
			Intent intent = new Intent(this, MonthlyListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
