/*
 * Forwards a retry event from a failure view to its loader's onRefresh, which reloads the data.
 */
package com.norrobex.data;

import com.norrobex.view.OnRetryListener;

final class RetryListener
  implements OnRetryListener
{
  final ListLoader owner;

  RetryListener(ListLoader paramListLoader)
  {
    this.owner = paramListLoader;
  }

  @Override
  public final void onRetry()
  {
    this.owner.onRefresh();
  }
}
