/*
 * Holds the text and divider views of one keyword row, so getView can rebind a recycled row
 * without looking them up again.
 */
package com.norrobex.search;

import android.widget.ImageView;
import android.widget.TextView;

final class KeywordViewHolder
{
  TextView textView;
  ImageView dividerView;
  final SearchIndexView owner;

  KeywordViewHolder(SearchIndexView paramSearchIndexView)
  {
    this.owner = paramSearchIndexView;
  }
}
