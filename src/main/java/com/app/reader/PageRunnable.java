/*
 * Posted by ReadPageView.onPageSwitched. It runs the relayout that PageTurnRunnable deferred, or
 * otherwise refreshes the page view and the activity menu, and in both cases reapplies the
 * activity background through the host's context cast to BookReadActivity.
 */
package com.app.reader;

import com.norrobex.readpage.BookReadActivity;

final class PageRunnable
  implements Runnable
{
  final ReadPageView host;

  PageRunnable(ReadPageView host)
  {
    this.host = host;
  }

  public final void run()
  {
    if (this.host.pendingRelayout)
    {
      this.host.relayout();
    }
    else
    {
      if (this.host.pageView != null)
        this.host.pageView.refresh();
      if ((this.host.readerHost != null) && (this.host.readerHost.getReadActivity() != null))
        this.host.readerHost.getReadActivity().refreshMenu();
    }
    ((BookReadActivity)this.host.readerHost.getContext()).applyBackground();
  }
}
