/*
 * Builds the search result screen inside the activity's result layout. It creates the adapter and
 * a SearchTask that shares that adapter and a header view, and finds the loading, network-failure
 * and no-record views. It puts a new footer under the list and links bottom scrolling to a footer
 * click. All these views are then handed to the task. search only stores the query in the task,
 * and reset asks the task to reload when it holds no data.
 */
package com.norrobex.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public final class SearchResultView extends FrameLayout
{
  /**
   * Static, so the footer outlives one view and FooterClickListener can reach it without an
   * instance.
   */
  static ListViewBottom footer;
  TitleTopView titleView = null;
  private SearchTask searchTask = null;
  private String keyword = null;
  private int searchType = 0;
  private SearchBookActivity activity;
  private SearchResultAdapter adapter;
  private ListViewExt listView;

  public SearchResultView(SearchBookActivity paramSearchBookActivity, int paramInt)
  {
    super(paramSearchBookActivity, null);
    this.activity = paramSearchBookActivity;
    this.searchType = paramInt;
    LinearLayout localLinearLayout = (LinearLayout)this.activity.findViewById(R.id.search_result);
    // Search type 2 makes the adapter put every book in the exact group.
    this.adapter = new SearchResultAdapter(getContext(), this.searchType == 2);
    View localView = inflate(getContext(), R.layout.result_headview_layout, null);
    // The keyword field is still null here, so the task has no query until search is called.
    this.searchTask = new SearchTask(this.adapter, localView, this.keyword, this.searchType);
    this.listView = ((ListViewExt)localLinearLayout.findViewById(R.id.listview));
    this.listView.setCacheColorHint(0);
    this.listView.setDividerHeight(0);
    this.listView.setVerticalScrollBarEnabled(false);
    NetFailShowView localNetFailShowView = (NetFailShowView)localLinearLayout.findViewById(R.id.netFailView);
    LoadingView localLoadingView = (LoadingView)localLinearLayout.findViewById(R.id.loading);
    NotRecordView localNotRecordView = (NotRecordView)localLinearLayout.findViewById(R.id.notRecordView);
    // The previous footer is removed first so that a list reused by a new view keeps only one
    // footer.
    if (footer != null)
      this.listView.removeFooterView(footer);
    footer = new ListViewBottom(getContext());
    this.listView.addFooterView(footer);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnBottomScrollListener(new FooterClickListener(this));
    this.searchTask.bindViews(localLoadingView, footer, localNetFailShowView, localNotRecordView, this.listView);
  }

  public final void reset()
  {
    this.searchTask.reloadIfEmpty();
  }

  public final void search(String paramString, int paramInt)
  {
    // Stores the keyword and type without starting a request; loadData reads them when it runs.
    this.searchTask.setQuery(paramString, paramInt);
  }
}
