/*
 * Stops the worker looper on the main thread and nulls the thread and handler, so ensureWorker
 * builds fresh ones.
 */
package com.download.cache;

final class QuitLooperTask implements Runnable
{
	final DirDownloadManager owner;
	QuitLooperTask(DirDownloadManager outer)
	{
        owner = outer;
    }

	@Override
	public final void run()
	{
        if(owner.workerThread != null)
        {
        	owner.workerThread.getLooper().quit();
        	owner.workerThread = null;
        	owner.workerHandler = null;
        }
    }

}
