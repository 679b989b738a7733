/*
 * Loads pages of books into a CategoryBookAdapter for one of two request kinds, 4433 or 4516.
 * loadData builds the request from the startPage held by ListLoader. The network callbacks post
 * work to the inherited handler: errors and no-network post BookListEmptyTask, and accepted
 * responses post BookListResultTask, which updates currentPage, totalPages and startPage for the
 * next load.
 */
package com.norrobex.category;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class BookListTask extends ListLoader
{

  BookTopView topView;
  CategoryBookAdapter adapter = null;
  private int bookType = 1;
  private String title = "";
  private int requestType = 0;
  private int bookId;

  /**
   * bookType is set to 0 here, replacing the field's initial 1, so every instance sends bty=0.
   */
  private BookListTask(BookTopView booktopview, CategoryBookAdapter categorybookadapter, String s, int i)
  {
    adapter = categorybookadapter;
    bookType = 0;
    title = s;
    requestType = i;
    topView = booktopview;
  }

  public BookListTask(BookTopView booktopview, CategoryBookAdapter categorybookadapter, String s, int i, int j)
  {
    this(booktopview, categorybookadapter, s, i);
    bookId = j;
  }

  @Override
  public final void loadData()
  {
    showLoadingState();
    // A requestType of 0 falls back to 4516, so the 4516 branch below supplies the parameters.
    if(requestType == 0)
      requestType = 4516;
    NetRequest netrequest = new NetRequest(requestType);
    netrequest.setCallback(this);
    // 4433 sends the page number and bookId, while 4516 sends bookType, the page number and title.
    // Any other type is sent with no parameters.
    if(requestType == 4433)
    {
      netrequest.putParam("pn", (new StringBuilder()).append(startPage).toString());
      netrequest.putParam("id", (new StringBuilder()).append(bookId).toString());
    } else
    if(requestType == 4516)
    {
      netrequest.putParam("bty", (new StringBuilder()).append(bookType).toString());
      netrequest.putParam("pn", (new StringBuilder()).append(startPage).toString());
      netrequest.putParam("titl", (new StringBuilder()).append(title).toString());
    }
    RequestManager.getInstance().execute(netrequest);
  }

  @Override
  public final int getDataCount()
  {
    return adapter.getCount();
  }

  @Override
  public final void onError(NetRequest netrequest)
  {
    handler.post(new BookListEmptyTask(this));
  }

  @Override
  public final void onFinish(NetRequest netrequest)
  {
  }

  @Override
  public final void onNoNetwork(NetRequest netrequest)
  {
    handler.post(new BookListEmptyTask(this));
  }

  @Override
  public final void onResponse(NetRequest netrequest, ProtocolResponse protocolresponse)
  {
    if(protocolresponse instanceof BookListResponse)
    {
      BookListResponse booklistresponse = (BookListResponse)protocolresponse;
      // Responses whose page is not newer than currentPage are dropped. This keeps a repeated or
      // late page from being appended twice.
      if(booklistresponse.getCurrentPage() > currentPage)
        handler.post(new BookListResultTask(this, booklistresponse, netrequest));
    }
  }

  @Override
  public final boolean isLoading()
  {
    return false;
  }
}
