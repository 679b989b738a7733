/*
 * Paged loader for book search results. loadData shows the loading state and sends a network
 * request with the start page, the URL-encoded keyword and the search type, with this task as the
 * callback. The callbacks do not touch views directly; they post runnables to the handler, which
 * either apply a BookListResponse to the shared adapter or show the empty state. setQuery must run
 * before the first load, since the keyword starts out null.
 */
package com.norrobex.search;

import android.view.View;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

import java.net.URLEncoder;

public final class SearchTask extends ListLoader
{
  SearchResultAdapter adapter = null;
  View headView = null;
  private String keyword = null;
  private int searchType = 0;

  public SearchTask(SearchResultAdapter paramSearchResultAdapter, View paramView, String paramString, int paramInt)
  {
    this.adapter = paramSearchResultAdapter;
    this.headView = paramView;
    this.keyword = paramString;
    this.searchType = paramInt;
  }

  @Override
  public final boolean isCanceled()
  {
    return false;
  }

  @Override
  public final void loadData()
  {
    showLoadingState();
    NetRequest localNetRequest = new NetRequest(4024);
    localNetRequest.putParam("pn", this.startPage);
    // The single-argument encode uses the platform's default charset.
    localNetRequest.putParam("k", URLEncoder.encode(this.keyword));
    localNetRequest.putParam("st", this.searchType);
    localNetRequest.setCallback(this);
    RequestManager.getInstance().execute(localNetRequest);
  }

  @Override
  public final void onError(NetRequest paramNetRequest)
  {
    this.handler.post(new SearchFailRunnable(this));
  }

  @Override
  public final void onFinish(NetRequest paramNetRequest)
  {
  }

  @Override
  public final void onNoNetwork(NetRequest paramNetRequest)
  {
    this.handler.post(new SearchFailRunnable(this));
  }

  @Override
  public final void onResponse(NetRequest paramNetRequest, ProtocolResponse paramProtocolResponse)
  {
    // Responses of any other type are ignored, and nothing is posted.
    if (!(paramProtocolResponse instanceof BookListResponse))
      return;
    this.handler.post(new SearchSuccessRunnable(this, (BookListResponse)paramProtocolResponse));
  }

  public final void setQuery(String paramString, int paramInt)
  {
    this.keyword = paramString;
    this.searchType = paramInt;
  }

  @Override
  public final int getDataCount()
  {
    // Counts title rows as well, so one exact book reports 2.
    return this.adapter.getCount();
  }
}
