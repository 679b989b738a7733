/*
 * Runs on the main thread and forwards a fetch result to the worker handler, recreating the worker
 * if it was quit in the meantime.
 */
package com.download.cache;

import android.os.Message;

final class PostResultTask implements Runnable
{
    final DirDownloadManager owner;
    final int what;
    final PageCacheTask payload;

    PostResultTask(DirDownloadManager outer, int i, PageCacheTask task)
    {
        owner = outer;
        what = i;
        payload = task;
    }

    @Override
    public final void run()
    {
        owner.ensureWorker();
        Message msg = owner.workerHandler.obtainMessage();
        msg.what = what;
        msg.obj = payload;
        msg.arg1 = what;
        owner.workerHandler.sendMessage(msg);
    }
}
