/*
 * Schedules background caching of chapter-list pages, 30 chapters each, as PageCacheTask objects
 * sent in messages to a DownloadHandler on a lazily started HandlerThread. That handler owns the
 * pending queue and busy flag defined here. Fetch threads report back through postResult, which
 * hops through mainHandler before re-entering the worker. The worker thread is quit when the queue
 * empties and rebuilt by the next request.
 */
package com.download.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookshelf.BookshelfManager;
import com.zalratec.app.common.StoragePaths;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DirDownloadManager {
	public static DirDownloadManager instance = null;
	Handler mainHandler;
	Handler workerHandler;
	HandlerThread workerThread;
	/**
	 * Set while a task is fetching, so the handler starts at most one fetch at a time.
	 */
	boolean busy;
	/**
	 * Only changed on the worker looper; index 0 is fetched next.
	 */
	List pending;
	
	private DirDownloadManager()
	{
		mainHandler = new Handler();
		workerThread = null;
		busy = false;
		pending = new ArrayList();
	}

	public static void init(){}
	
	/**
	 * Rebuilds the thread and handler after QuitLooperTask nulls them, so every send path calls
	 * this first.
	 */
	void ensureWorker()
	{
		if(workerThread == null || workerHandler == null)
		{
		    workerThread = new HandlerThread("DirDownload");
		    workerThread.start();
		    workerHandler = new DownloadHandler(this, workerThread.getLooper());
		}
	}
	/**
	 * Runs on a fetch thread; the post moves the result to the main thread, from where
	 * PostResultTask forwards it to the worker.
	 */
	void postResult(int i, PageCacheTask pagecachetask)
    {
        Runnable runnable = new PostResultTask(this, i, pagecachetask);
        mainHandler.post(runnable);
    }
	
	public static DirDownloadManager getInstance()
	{
		if(instance == null)
			instance = new DirDownloadManager();
		return instance;
	}
	
	/**
	 * Maps a chapter to its 1-based page: 30 gives 2-1 = 1, 31 gives 2, and 0 or less gives 0.
	 */
	private static int pageOf(int num)
	{
        if(num <= 0)
        	return 0;
        int x = num / 30 + 1;
        if(num % 30 == 0)
        	x--;
        return x;
    }
	
	public static int startItemOf(int num)
	{	
		return PageCacheTask.startIndexOf(pageOf(num));
	}
	
	public final void cachePage(String bookId, int num)
	{
		if(bookId == null || bookId.length() == 0)
            return;
        if(num <= 0)
            return;
        int x = pageOf(num);
        if(PageCacheTask.exists2(bookId, "" + x))
            return;
        PageCacheTask task = new PageCacheTask(bookId, String.valueOf(x), null, false);
        ensureWorker();
        Message msg = workerHandler.obtainMessage();
        msg.what = 1365;
        msg.obj = task;
        workerHandler.sendMessage(msg);
	}
	public final void cacheRange(String bookId, int start, int end, PageCallback callback)
	{
        // An end of -1 or 0 means there is no end page.
        if(bookId == null || bookId.length() == 0 || start <= 0 || start > end && end > 0)
            return;
        int startPage = pageOf(start);
        enqueueDownload(bookId, startPage, callback);
        if(end != -1)
        {
            int endPage = pageOf(end);
            // Chapters 10 to 65 queue pages 1 and 3; a range within one page queues that page
            // once.
            if(endPage > startPage)
                enqueueDownload(bookId, endPage, callback);
        }
	}
    
	public final void cacheBookshelf(List list)
	{
        if(!StoragePaths.isSdCardReady())
            return;
        List caches = new ArrayList();
        BookRecord record;
        int start;
        for(Iterator iter = list.iterator();iter.hasNext();)
        {
        	record = (BookRecord)iter.next();
            if(BookshelfManager.isDownloadFinished(record) && (record == null ? false : record.chapterId != 0))
            {
                int chapterId = record.chapterId;
                String bookId;
				try 
				{
					bookId = String.valueOf(record.path);
				} catch (Exception e) 
				{
					e.printStackTrace();
					continue;
				}
                start = pageOf(chapterId);
                caches.add(new PageCacheTask(bookId, String.valueOf(start), null, false));
                
                // also cache the neighbouring pages
                if(start - 1 >= 0)
                	caches.add(new PageCacheTask(bookId, String.valueOf(start - 1), null, false));
                ++start;
                caches.add(new PageCacheTask(bookId, String.valueOf(start), null, false));
            }
        }

        // Sent as one list; the handler drops the pages already cached.
        if(caches.size() != 0)
        {
            ensureWorker();
            Message msg = workerHandler.obtainMessage();
            msg.what = 1092;
            msg.obj = caches;
            workerHandler.sendMessage(msg);
        }
	}

	private void enqueueDownload(String bookId, int page, PageCallback callback)
	{
        if(page > 0)
        {
        	ensureWorker();
            Message msg = workerHandler.obtainMessage();
            // Goes to the front of the queue; an arg1 of -1 makes the handler first answer the
            // callback from the cached file.
            msg.what = 546;
            msg.obj = new PageCacheTask(bookId, String.valueOf(page), callback, true);
            msg.arg1 = -1;
            workerHandler.sendMessage(msg);
       }
	}
}
