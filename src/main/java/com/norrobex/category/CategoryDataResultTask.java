/*
 * A Runnable that applies a category response on the CategoryDataTask's handler, passing it to the
 * page and then calling the owner's showErrorState.
 */
package com.norrobex.category;

import com.norrobex.protocol.response.TypeListPage;

final class CategoryDataResultTask
  implements Runnable
{

  final CategoryDataTask owner;
  final TypeListPage response;

  CategoryDataResultTask(CategoryDataTask categorydatatask, TypeListPage typelistpage)
  {
    owner = categorydatatask;
    response = typelistpage;
  }

  @Override
  public final void run()
  {
    // The page is updated only when both the mid and large maps are present and non-empty.
    // Otherwise the empty state is shown.
    if(response.getMidMap() == null || response.getLargeMap() == null || response.getMidMap().size() <= 0 || response.getLargeMap().size() <= 0)
      owner.showEmptyState();
    else
      owner.pageView.updateData(response);
    owner.showErrorState();
  }
}
