/*
 * Loads the category page with request 4007 and feeds the result to a BookCategoryPage. Responses
 * are posted to the inherited handler as CategoryDataResultTask. onFinish posts CategoryEmptyTask
 * when the page still holds no items. Errors and no-network are ignored here, so onFinish's count
 * check decides whether the empty state appears.
 */
package com.norrobex.category;

import android.content.Context;

import com.norrobex.data.ListLoader;
import com.norrobex.image.ImageManager;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.TypeListPage;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class CategoryDataTask extends ListLoader
{

  BookCategoryPage pageView;
  private Context context;

  public CategoryDataTask(Context context1, BookCategoryPage bookcategorypage)
  {
    context = context1;
    pageView = bookcategorypage;
  }

  @Override
  public final void loadData()
  {
    showLoadingState();
    NetRequest netrequest = new NetRequest(4007);
    netrequest.setCallback(this);
    // Caching is enabled for this request, and the page number comes from ListLoader's startPage.
    netrequest.setCacheEnabled(true);
    netrequest.putParam("pn", (new StringBuilder()).append(startPage).toString());
    RequestManager.getInstance().execute(netrequest);
  }

  @Override
  public final int getDataCount()
  {
    return pageView.getCount();
  }

  @Override
  public final void onError(NetRequest netrequest)
  {
  }

  @Override
  public final void onFinish(NetRequest netrequest)
  {
    // A count of 0 covers a failed request and an empty successful response alike.
    if(pageView.getCount() == 0)
      handler.post(new CategoryEmptyTask(this));
  }

  @Override
  public final void onNoNetwork(NetRequest netrequest)
  {
  }

  @Override
  public final void onResponse(NetRequest netrequest, ProtocolResponse protocolresponse)
  {
    if(protocolresponse instanceof TypeListPage)
    {
      TypeListPage typelistpage = (TypeListPage)protocolresponse;
      handler.post(new CategoryDataResultTask(this, typelistpage));
    }
  }

  @Override
  public final boolean isLoading()
  {
    return false;
  }

  /**
   * Cancels every outstanding image load and retries the page's pending images before the
   * superclass decides whether to reload. Pending images that miss the cache are requested again.
   */
  @Override
  public final void reloadIfEmpty()
  {
    ImageManager.getInstance().cancelAll();
    pageView.refresh();
    super.reloadIfEmpty();
  }
}
