/*
 * Events a DownloadTask sends to each of its registered listeners, called on the thread that runs
 * the task.
 */
package com.norrobex.f;

public abstract interface DownloadListener
{
  public abstract void onCompleted(DownloadTask paramDownloadTask);

  public abstract void onProgress(DownloadTask paramDownloadTask, int paramInt);

  public abstract void onError(DownloadTask paramDownloadTask, int paramInt, Exception paramException);
}
