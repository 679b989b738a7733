/*
 * Forwards the list's bottom-scroll refresh to the shared static footer by calling its click
 * handler with the footer itself as the view.
 */
package com.norrobex.search;

import com.norrobex.view.OnRefreshListener;

final class FooterClickListener
  implements OnRefreshListener
{
  final SearchResultView owner;

  FooterClickListener(SearchResultView paramSearchResultView)
  {
    this.owner = paramSearchResultView;
  }

  @Override
  public final void onRefresh()
  {
    SearchResultView.footer.onClick(SearchResultView.footer);
  }
}
