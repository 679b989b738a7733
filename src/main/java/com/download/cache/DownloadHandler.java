/*
 * Runs on the worker looper and keeps the manager's pending queue: it merges or queues requests,
 * starts one task at a time, and saves, reports and removes fetch results. Every handled message
 * ends in scheduleNext, which either starts the head task or, when nothing is pending, asks the
 * main thread to quit this looper.
 */
package com.download.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

final class DownloadHandler extends Handler
{
    final DirDownloadManager owner;

    public DownloadHandler(DirDownloadManager outer, Looper looper)
    {
        super(looper);
        owner = outer;
    }

    private PageCacheTask findTask(String bookId, String pageNo)
    {
        int count = owner.pending.size();
        for(int i = 0; i < count; i++)
        {
            PageCacheTask task = (PageCacheTask)owner.pending.get(i);
            if(task.getBookId().compareTo(bookId) == 0 && task.getPageNo().compareTo(pageNo) == 0)
                return task;
        }

        return null;
    }

    private void scheduleNext()
    {
        int count = owner.pending.size();
        if(count == 0)
        {
            // Posted rather than quit here, so the quit and the nulling of the thread fields
            // happen on the main thread.
            if(owner.workerThread != null)
                owner.mainHandler.post(new QuitLooperTask(owner));
        } else
        if(!owner.busy)
            if(count > 0)
            {
                owner.busy = true;
                PageCacheTask next = (PageCacheTask)owner.pending.get(0);
                next.startFetch();
            }
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            return;

        case 546:
            PageCacheTask task = (PageCacheTask)msg.obj;
            boolean flag;
            if(msg.arg1 == 33)
                flag = true;
            else
                flag = false;
            // Requests from enqueueDownload carry arg1 -1, so the cached page is delivered at once
            // while a fresh copy is still queued.
            if(!flag)
                PageCacheTask.loadFromFile(task.getBookId(), task.getPageNo(), task.getListeners());
            PageCacheTask existing = findTask(task.getBookId(), task.getPageNo());
            if(existing == null)
            {
            	owner.pending.add(0, task);
            } else
            {
                // Merges the new callback into the queued task, so one fetch answers both
                // requests.
                PageCallback callback = (PageCallback)task.getListeners().get(0);
                existing.addListener(callback);
                if(task.isUseCache())
                {
                	// Moved to the head when the request wants it; this does not interrupt a fetch
                	// that is already running.
                	owner.pending.remove(existing);
                	owner.pending.add(0, existing);
                }
                scheduleNext();
                return;
            }
            break;

        case 1365: 
            PageCacheTask prefetch = (PageCacheTask)msg.obj;
            if(!prefetch.isCached())
            {
                PageCacheTask dup = findTask(prefetch.getBookId(), prefetch.getPageNo());
                if(dup != null)
                {
                	scheduleNext();
                    return;
                }
                owner.pending.add(prefetch);
            }
            break;

        case 1092: 
            List list = (List)msg.obj;
            for(int i = 0; i < list.size(); i++)
            {
                PageCacheTask duplicate = (PageCacheTask)list.get(i);
                // Steps i back after removing, so the element that shifted into slot i is checked
                // too.
                if(duplicate.isCached())
                {
                    list.remove(i);
                    i--;
                }
            }

            owner.pending.addAll(list);
            break;

        case 273:
        	PageCacheTask fetched = (PageCacheTask)msg.obj;
        	// Saved before finish, because finish clears the chapter lists that saveToFile writes.
        	fetched.saveToFile();
        	fetched.finish(0);
            owner.pending.remove(fetched);
            // Clearing busy lets the trailing scheduleNext start the next task.
            owner.busy = false;
            break;

        case 819: 
        	PageCacheTask failed = (PageCacheTask)msg.obj;
            failed.finish(errorType);
            owner.pending.remove(failed);
            owner.busy = false;
            break;
        }
        scheduleNext();
    }

    private static final int errorType = 44;
}
