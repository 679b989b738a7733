/*
 * Holds a group id and its items, tied to the BookCategoryLargeView passed in. It has the same
 * shape as CategoryGroup, with an empty list created per instance.
 */
package com.norrobex.category;

import java.util.ArrayList;
import java.util.List;

final class LargeCategoryGroup
{

  final BookCategoryLargeView largeView;
  int groupId;
  List items;

  public LargeCategoryGroup(BookCategoryLargeView bookcategorylargeview, int i)
  {
    largeView = bookcategorylargeview;
    groupId = 0;
    groupId = i;
    items = new ArrayList();
  }
}
