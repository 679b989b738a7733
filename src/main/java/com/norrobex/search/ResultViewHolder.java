/*
 * Caches the views of one search-result row, whether that row shows a book or a group title. It
 * also stores the row's current list position.
 */
package com.norrobex.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ResultViewHolder
{
  public TextView titleView;
  public TextView statusView;
  RelativeLayout dataLayout;
  LinearLayout frameLayout;
  ImageView coverView;
  ImageView freeIcon;
  ImageView specialIcon;
  ImageView htmlIcon;
  View dividerView;
  TextView nameView;
  TextView authorView;
  TextView briefView;
  RelativeLayout coverLayout;
  /**
   * Set on every bind; the adapter's click handler passes it to getItem to find the clicked book.
   */
  int position;
  final SearchResultAdapter owner;

  ResultViewHolder(SearchResultAdapter paramSearchResultAdapter)
  {
    this.owner = paramSearchResultAdapter;
  }
}
