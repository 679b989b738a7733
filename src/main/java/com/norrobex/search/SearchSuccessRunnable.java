/*
 * Applies one page of search results on the handler's thread. It shows the header view only when
 * there are no pages and copies the paging numbers into the task. It appends the page's books to
 * the adapter along with the server total, and then refreshes the list.
 */
package com.norrobex.search;

import com.norrobex.protocol.response.BookListResponse;

final class SearchSuccessRunnable
  implements Runnable
{
  final SearchTask owner;
  final BookListResponse result;

  SearchSuccessRunnable(SearchTask paramSearchTask, BookListResponse paramBookListResponse)
  {
    this.owner = paramSearchTask;
    this.result = paramBookListResponse;
  }

  @Override
  public final void run()
  {
    // the header view is shown when nothing was found
    if (this.result.getTotalPage() == 0)
      this.owner.headView.setVisibility(0);
    else
      this.owner.headView.setVisibility(8);
    this.owner.totalPages = this.result.getTotalPage();
    this.owner.currentPage = this.result.getCurrentPage();
    // Example: page 2 of 5 sets the next start page to 3; on the last page the start page stays
    // unchanged.
    if (this.owner.currentPage < this.owner.totalPages)
      this.owner.startPage = (1 + this.owner.currentPage);
    this.owner.adapter.addBooks(this.result.getBooks(), this.result.getTotal());
    this.owner.adapter.notifyDataSetChanged();
    this.owner.showErrorState();
  }
}
