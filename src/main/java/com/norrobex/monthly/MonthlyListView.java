/*
 * Builds the monthly list screen as a LinearLayout. It inflates the layout, sets a title bar whose
 * back area closes the host activity, and fills a ListView with a MonthlyListHeadView header, a
 * ListViewBottom footer and a MonthlyListAdapter. A MonthlyListPresenter shares that adapter and
 * header and receives the loading, footer, network-failure, empty and list views. The constructor
 * only wires things up; loading starts when refresh is called. Tapping a row opens
 * MonthlyDetailActivity with that row's item.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrobex.protocol.data.MonthlyData;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public final class MonthlyListView extends LinearLayout implements AdapterView.OnItemClickListener {
   private TitleTopView titleView = null;
   private ListView listView;
   private MonthlyListHeadView headView = null;
   private MonthlyListAdapter adapter = null;
   private MonthlyListPresenter presenter = null;
   
   public MonthlyListView(Context context) {
      super(context);
      inflate(this.getContext(), R.layout.monthly_list, this);
      this.titleView = (TitleTopView)this.findViewById(R.id.topview);
      this.titleView.setTitle("包月");
      this.titleView.getBackLayout().setOnClickListener(new FinishOnClickListener(this));
      this.adapter = new MonthlyListAdapter(this.getContext());
      this.headView = new MonthlyListHeadView(this.getContext());
      this.presenter = new MonthlyListPresenter(this.adapter, this.headView);
      this.listView = (ListView)this.findViewById(R.id.listview);
      this.listView.setCacheColorHint(0);
      this.listView.setDividerHeight(0);
      this.listView.setVerticalScrollBarEnabled(false);
      // The header takes list position 0, so every adapter row is shifted down by one; onItemClick
      // undoes this.
      this.listView.addHeaderView(this.headView);
      this.listView.setOnItemClickListener(this);
      NetFailShowView tNetFailView = (NetFailShowView)this.findViewById(R.id.netFailView);
      LoadingView tLoading = (LoadingView)this.findViewById(R.id.loading);
      NotRecordView tNotRecordView = (NotRecordView)this.findViewById(R.id.notRecordView);
      ListViewBottom listviewBottom = new ListViewBottom(this.getContext());
      this.listView.addFooterView(listviewBottom);
      this.listView.setAdapter(this.adapter);
      // The presenter gets every state view here and later switches between them itself.
      this.presenter.bindViews(tLoading, listviewBottom, tNetFailView, tNotRecordView, this.listView);
   }
   
   /**
    * This is the only way loading starts from this view; it delegates to the presenter's
    * reloadIfEmpty.
    */
   public final void refresh() {
      this.presenter.reloadIfEmpty();
   }

   @Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// position 0 is the header view
		int realpos = position - 1;
		// With three items, positions 1 to 3 map to indices 0 to 2. The header at position 0 gives
		// -1 and the footer at position 4 gives 3; both are rejected.
		if (realpos >= 0 && realpos < this.adapter.getCount()) {
			MonthlyData monthlyData = (MonthlyData) this.adapter.getItems()
					.get(realpos);
			Intent intent = new Intent(this.getContext(),
					MonthlyDetailActivity.class);
			// The key is the same one MonthlyPersonalAdapter uses. To pass this overload the item
			// must be Parcelable or Serializable.
			intent.putExtra("extra_monthly_detail", monthlyData);
			this.getContext().startActivity(intent);
		}

	}
}
