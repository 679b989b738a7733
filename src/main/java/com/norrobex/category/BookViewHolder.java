/*
 * Caches the views of one book list row so CategoryBookAdapter.getView can rebind a recycled row
 * without looking up its children again.
 */
package com.norrobex.category;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BookViewHolder
{

  final CategoryBookAdapter adapter;
  ImageView coverImage;
  ImageView freeBadge;
  ImageView htmlBadge;
  TextView newestText;
  ImageView specialBadge;
  TextView authorText;
  TextView nameText;
  RelativeLayout itemLayout;
  TextView finishedText;

  BookViewHolder(CategoryBookAdapter categorybookadapter)
  {
    adapter = categorybookadapter;
  }
}
