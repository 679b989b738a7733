/*
 * A Runnable posted to the BookListTask's handler that switches that list to its empty state.
 */
package com.norrobex.category;

final class BookListEmptyTask
  implements Runnable
{

  final BookListTask owner;

  BookListEmptyTask(BookListTask booklisttask)
  {
    owner = booklisttask;
  }

  @Override
  public final void run()
  {
    owner.showEmptyState();
  }
}
