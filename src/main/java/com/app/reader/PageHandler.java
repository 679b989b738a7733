/*
 * Redraws the host's page view when it gets message 2, which ReadPageView.postInvalidate sends;
 * other codes are ignored.
 */
package com.app.reader;

import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler
{
  final ReadPageView host;

  PageHandler(ReadPageView host)
  {
    this.host = host;
  }

  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 2:
      this.host.pageView.invalidate();
      break;
    default:
      break;
    }
  }
}
