/*
 * Base for paged list loaders that switch among loading, empty, error and content views. bindViews
 * supplies those views and the footer. It also registers the loader with a ListViewBottom footer,
 * and a retry listener with a NetFailShowView, whose retry reaches onRefresh and the subclass's
 * loadData. Each show method branches on getDataCount(): with no rows one full-screen view is
 * shown; otherwise the content stays visible and the footer gets a code chosen from currentPage
 * and totalPages.
 */
package com.norrobex.data;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.norrobex.request.RequestCallback;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.NetFailShowView;

public abstract class ListLoader
  implements Refreshable, RequestCallback
{
  protected View contentView = null;
  /**
   * currentPage < totalPages decides whether the footer reports more pages; with the defaults 0
   * and 1 it does.
   */
  public int currentPage = 0;
  protected View emptyView = null;
  protected View errorView = null;
  protected FooterCallback footerHolder = null;
  /**
   * Built with the no-argument constructor, so it binds to the Looper of the thread that
   * constructs the loader, which must have one.
   */
  protected Handler handler = new Handler();
  protected View loadingView = null;
  boolean loadEnabled = true;
  public int startPage = 1;
  public int totalPages = 1;

  /**
   * Any argument may be null, since every show method checks each view before use; the instanceof
   * checks attach listeners only for the two known view types.
   */
  public final void bindViews(View paramView1, FooterCallback paramFooterCallback, View paramView2, View paramView3, View paramView4)
  {
    this.loadingView = paramView1;
    this.footerHolder = paramFooterCallback;
    this.emptyView = paramView2;
    this.errorView = paramView3;
    this.contentView = paramView4;
    if ((this.footerHolder instanceof ListViewBottom))
      ((ListViewBottom)this.footerHolder).setLoadMoreListener(this);
    if ((this.emptyView instanceof NetFailShowView))
      ((NetFailShowView)this.emptyView).setRetryListener(new RetryListener(this));
  }

  public abstract int getDataCount();

  public abstract void loadData();

  @Override
  public final void onRefresh()
  {
    loadData();
  }

  public void reloadIfEmpty()
  {
    // Retries only when nothing is shown yet; a list that already has rows keeps them and loads
    // nothing.
    if (getDataCount() == 0)
      loadData();
  }

  public final void showErrorState()
  {
    // No rows: only the error view is left showing; setVisibility(8) is View.GONE and 0 is
    // View.VISIBLE.
    if (getDataCount() == 0)
    {
      if (this.loadingView != null)
        this.loadingView.setVisibility(8);
      if (this.footerHolder != null)
        this.footerHolder.setFooterState(0);
      if (this.emptyView != null)
        this.emptyView.setVisibility(8);
      if (this.errorView != null)
        this.errorView.setVisibility(0);
      if (this.contentView != null)
        this.contentView.setVisibility(8);
    }
    else
    {
      if (this.loadingView != null)
        this.loadingView.setVisibility(8);
      if (this.footerHolder != null)
      {
        // With rows the error view stays hidden: currentPage 2 of totalPages 3 gives footer code
        // 1, while page 3 of 3 gives code 0 and removes the footer.
        if (this.currentPage < this.totalPages)
        {
          this.footerHolder.setFooterState(1);
        }
        else
        {
          this.footerHolder.setFooterState(0);
          // no more pages: drop the footer from the list
          if ((this.contentView instanceof ListView))
          {
            ((ListView)this.contentView).removeFooterView((View)this.footerHolder);
            // Nulling the holder makes every later show call skip the footer; the cast above needs
            // footerHolder to be a View whenever contentView is a ListView.
            this.footerHolder = null;
          }
        }
      }
      if (this.emptyView != null)
        this.emptyView.setVisibility(8);
      if (this.errorView != null)
        this.errorView.setVisibility(8);
      if (this.contentView != null)
        this.contentView.setVisibility(0);
    }
  }

  public final void showEmptyState()
  {
    if (getDataCount() == 0)
    {
      if (this.loadingView != null)
        this.loadingView.setVisibility(8);
      if (this.footerHolder != null)
        this.footerHolder.setFooterState(0);
      if (this.emptyView != null)
        this.emptyView.setVisibility(0);
      if (this.errorView != null)
        this.errorView.setVisibility(8);
      if (this.contentView != null)
        this.contentView.setVisibility(8);
    }
    else
    {
      if (this.loadingView != null)
        this.loadingView.setVisibility(8);
      if (this.footerHolder != null)
      {
        // Same page test as showErrorState, but code 2 marks more pages and the footer keeps its
        // place when none remain.
        if (this.currentPage < this.totalPages)
          this.footerHolder.setFooterState(2);
        else
          this.footerHolder.setFooterState(0);
      }
      if (this.emptyView != null)
        this.emptyView.setVisibility(8);
      if (this.errorView != null)
        this.errorView.setVisibility(8);
      if (this.contentView != null)
        this.contentView.setVisibility(0);
    }
  }

  protected final void showLoadingState()
  {
    if (getDataCount() == 0)
    {
      if (this.loadingView != null)
        this.loadingView.setVisibility(0);
      if (this.footerHolder != null)
        this.footerHolder.setFooterState(0);
      if (this.emptyView != null)
        this.emptyView.setVisibility(8);
      if (this.errorView != null)
        this.errorView.setVisibility(8);
      if (this.contentView != null)
        this.contentView.setVisibility(8);
    }
    else
    {
      if (this.loadingView != null)
        this.loadingView.setVisibility(8);
      // With rows the full-screen loading view stays hidden and only the footer, code 3, signals
      // the load.
      if (this.footerHolder != null)
        this.footerHolder.setFooterState(3);
      if (this.emptyView != null)
        this.emptyView.setVisibility(8);
      if (this.errorView != null)
        this.errorView.setVisibility(8);
      if (this.contentView != null)
        this.contentView.setVisibility(0);
    }
  }
}
