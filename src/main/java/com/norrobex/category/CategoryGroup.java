/*
 * Holds the list items that share one category code. BookCategoryPage.addCategoryGroups builds one
 * per distinct code and binds each to a large section view.
 */
package com.norrobex.category;

import java.util.ArrayList;
import java.util.List;

final class CategoryGroup
{

  final BookCategoryPage page;
  int categoryId;
  List items;

  public CategoryGroup(BookCategoryPage bookcategorypage, int i)
  {
    page = bookcategorypage;
    categoryId = 0;
    categoryId = i;
    items = new ArrayList();
  }
}
