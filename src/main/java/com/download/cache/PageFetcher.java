/*
 * Fetches one chapter-list page on the thread started by PageCacheTask.startFetch and acts as the
 * request's callback. Every failure path, from an empty URL to no network to an empty response,
 * ends in requestFailure. Only a usable response reaches setBookInfo and requestSave.
 */
package com.download.cache;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.ChapterListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public final class PageFetcher implements RequestCallback, Runnable
{

    public PageFetcher(PageCacheTask task)
    {
        owner = task;
    }

    /**
     * Reports the fetch as never cancelled.
     */
    @Override
	public final boolean isCancelled()
	{
		return false;
	}
    
    @Override
    public final void onError(final NetRequest req)
    {
    	owner.requestFailure();
    }

    @Override
    public final void onFinish(final NetRequest req)
    {
    }

    @Override
    public final void onResponse(final NetRequest req, final ProtocolResponse resp)
    {
        if(resp == null)
        {
            owner.requestFailure();
        } else
        {
        	ChapterListResponse response = (ChapterListResponse)resp;
            List chapters = response.getChapters();
            int total = response.getTotalPage();
            int curPageNo = response.getCurrentPage();
            int chaptersCount = chapters.size();
            // A response with zero total pages, a zero current page or no chapters counts as
            // failed, so no empty page file is saved.
            if(total == 0 || curPageNo == 0 || chaptersCount == 0)
            {
            	owner.requestFailure();
           	} else
           	{
            	owner.setBookInfo(response);
            	owner.requestSave();
           	}
        }
    }

    @Override
    public final void onNoNetwork(final NetRequest req)
    {
        owner.requestFailure();
    }

    @Override
    public final void run()
    {
        String url = owner.buildUrl();
        if(url == null || url.length() == 0)
        {
            owner.requestFailure();
            return;
        }
        owner.cancel();
        // The request's run is called directly, so it executes on this fetch thread.
        NetRequest req = new NetRequest(url);
        req.setCallback(this);
        req.run();
    }
    private PageCacheTask owner;
    private static List keywords = new ArrayList(1);
    private static List extras = new ArrayList(1);
    
    static 
    {
        keywords.add("gg");
    }
}
