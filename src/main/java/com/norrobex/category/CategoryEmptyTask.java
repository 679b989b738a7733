/*
 * A Runnable posted to the CategoryDataTask's handler that switches the category page to its empty
 * state.
 */
package com.norrobex.category;

final class CategoryEmptyTask
  implements Runnable
{
  final CategoryDataTask owner;

  CategoryEmptyTask(CategoryDataTask categorydatatask)
  {
    owner = categorydatatask;
  }

  @Override
  public final void run()
  {
    owner.showEmptyState();
  }
}
