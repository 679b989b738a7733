/*
 * Relayouts at once unless the scheduler is in state 2; in that case it sets pendingRelayout so
 * PageRunnable does it on the next page switch.
 */
package com.app.reader;

final class PageTurnRunnable
  implements Runnable
{
  final ReadPageView host;

  PageTurnRunnable(ReadPageView host)
  {
    this.host = host;
  }

  public final void run()
  {
    if (this.host.pageState.getState() != 2)
      this.host.relayout();
    else
      this.host.pendingRelayout = true;
  }
}
