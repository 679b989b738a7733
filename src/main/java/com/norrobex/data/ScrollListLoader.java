/*
 * Extends ListLoader so a list view's scroll state reaches its adapter: the constructor registers
 * the loader as the list's scroll listener, and each state change is copied into the adapter's
 * loadMode.
 */
package com.norrobex.data;

import android.widget.AbsListView;
import android.widget.ListView;

import com.norrobex.adapter.BaseListAdapter;

public abstract class ScrollListLoader extends ListLoader
  implements AbsListView.OnScrollListener
{
  private BaseListAdapter adapter = null;
  private int lastFirstVisible = -1;
  private int lastVisible = -1;
  private ListView listView = null;
  private boolean pending = false;
  private int preloadCount = 4;

  public ScrollListLoader(ListView paramListView, BaseListAdapter paramBaseListAdapter)
  {
    this.listView = paramListView;
    this.adapter = paramBaseListAdapter;
    this.listView.setOnScrollListener(this);
  }

  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    this.adapter.loadMode = paramInt;
    // States 0 (idle) and 1 (touch scroll) redraw the rows; state 2 (fling) only updates loadMode,
    // so the redraw waits for the next idle or touch state.
    if ((paramInt == 0) || (paramInt == 1))
      this.adapter.notifyDataSetChanged();
  }
}
