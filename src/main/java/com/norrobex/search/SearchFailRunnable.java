package com.norrobex.search;

/**
 * Shows the empty state when there is no network or the search fails.
 */
final class SearchFailRunnable
  implements Runnable
{
  final SearchTask owner;

  SearchFailRunnable(SearchTask paramSearchTask)
  {
    this.owner = paramSearchTask;
  }

  @Override
  public final void run()
  {
    this.owner.showEmptyState();
  }
}
