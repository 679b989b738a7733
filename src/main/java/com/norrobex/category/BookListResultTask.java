/*
 * A Runnable that applies one received page of books on the BookListTask's handler. It records the
 * page counters and may update the top title. It then appends the books to the adapter and
 * refreshes it, then calls the owner's showErrorState.
 */
package com.norrobex.category;

import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;

final class BookListResultTask
  implements Runnable
{

  final BookListTask owner;
  final BookListResponse response;
  final NetRequest request;

  BookListResultTask(BookListTask booklisttask, BookListResponse booklistresponse, NetRequest netrequest)
  {
    owner = booklisttask;
    response = booklistresponse;
    request = netrequest;
  }

  @Override
  public final void run()
  {
    owner.totalPages = response.getTotalPage();
    owner.currentPage = response.getCurrentPage();
    // The title is changed only for a non-empty response title on a request whose fun id is not
    // 4516.
    if(response.getTitle() != null && !"".equals(response.getTitle()) && request.getFunId() != 4516)
      owner.topView.setTitle(response.getTitle());
    // startPage advances only while pages remain. For example, current 2 of 5 sets startPage to 3,
    // and current 5 of 5 leaves it unchanged.
    if(owner.currentPage < owner.totalPages)
      owner.startPage = 1 + owner.currentPage;
    owner.adapter.addBooks(response);
    owner.adapter.notifyDataSetChanged();
    owner.showErrorState();
  }
}
