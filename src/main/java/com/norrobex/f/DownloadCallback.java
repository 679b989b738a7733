/*
 * Download events without the task, delivered by the notifiers on the handler's thread.
 */
package com.norrobex.f;

public abstract interface DownloadCallback
{
  public abstract void onCompleted();

  public abstract void onProgress(int paramInt);

  public abstract void onError();
}
