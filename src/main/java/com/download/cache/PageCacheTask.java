/*
 * Represents one cached chapter-list page and moves it between the network, an SD-card file and
 * the callbacks waiting for it. A task collects listeners and is started by startFetch on a
 * low-priority thread running PageFetcher. It receives the parsed response through setBookInfo and
 * hands the result back to the manager through requestSave or requestFailure. The handler then
 * calls saveToFile and finish, which notifies the listeners and clears the task's lists. The
 * static helpers read and test the same file path, so a saved page can later be served without a
 * fetch.
 */
package com.download.cache;

import com.norrobex.AppConfig;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ByteWriter;
import com.norrobex.image.ParamUtil;
import com.zalratec.app.common.StoragePaths;
import com.norrobex.protocol.response.ChapterListResponse;
import com.norrobex.protocol.data.ChapterInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a book's chapter list, 30 chapters per page, cached in a file named by the page
 * number under NorroBex/files/<bookId>/d/ on the SD card.
 */
public final class PageCacheTask {
	private String bookId;
	private String pageNo;
	/**
	 * True for requests from enqueueDownload; the handler then moves a matching queued task to the
	 * front.
	 */
	private boolean useCache;
	/**
	 * Callbacks to notify; clearState empties this list after a finish.
	 */
	private List listeners;
	private ChapterListResponse bookInfo;
	private List chapterIds;
	private List chapterTypes;
	private PageFetcher fetcher;
	private boolean stopped;
	
	public PageCacheTask(String bookId, String pageNo, PageCallback listener, boolean useCache)
	{
		this.useCache = true;
		bookInfo = null;
		chapterIds = null;
		chapterTypes = null;
		this.bookId = bookId;
		this.pageNo = pageNo;
		fetcher = null;
		this.useCache = useCache;
		stopped = false;
		listeners = new ArrayList(1);
		if(listener != null)
			listeners.add(listener);
	}
	
	/**
	 * Gives every listener status 0 and a count equal to the number of chapter ids.
	 */
	private static void notifyListeners(String bookId, List listeners, int total, List chapterIds, List chapterTypes, int start, String updateTime)
	{
		for(int i = 0; i < listeners.size(); i++)
		{
			PageCallback listener = (PageCallback)listeners.get(i);
			int count = chapterIds.size();
			listener.onPageReady(0, bookId, total, start, count, chapterIds, chapterTypes, updateTime);
		}

	}

	/**
	 * Page 1 starts at chapter 1, and page 3 at chapter 61.
	 */
	static int startIndexOf(int pageNo)
	{
		return (pageNo - 1) * 30 + 1;
	}
	
	public static boolean exists2(String bookId, String pageNo)
	{
		boolean flag = false;
        String sdCardPath = StoragePaths.getSdCardPath();
        // Without an SD path the page counts as not cached.
        if(sdCardPath == null || sdCardPath.length() == 0)
        	return false;
        String filePath = sdCardPath + "/NorroBex/files/" + bookId + "/d/" + pageNo;
        File file = new File(filePath);
        flag= file.exists();
        
        return flag;
	}
	
	public static boolean loadFromFile(String bookId, String pageNo, List listeners)
	{
		// Returns false without reading when no listener would be told of the result.
		if(listeners == null || listeners.size() == 0)
			return false;
        String sdCardPath = StoragePaths.getSdCardPath();
        if(sdCardPath == null || sdCardPath.length() == 0)
        	return false;
        String filePath = sdCardPath + "/NorroBex/files/" + bookId + "/d/" + pageNo;
        byte bFileContent[] = AndroidUtils.readFileBytes(filePath);  
        
        // A missing file gives false with no callback.
        if(bFileContent == null)
        	return false;
        DataInputStream iDataInputStream = new DataInputStream(new ByteArrayInputStream(bFileContent));
        int total = 0;
        int page = 0;
        String updateTime = null;
        int count = 0;
        List chapterIds = null;
        List chapterTypes = null;
		try 
		{
	        // Reads the fields in the order saveToFile writes them and skips the empty strings.
	        total = iDataInputStream.readInt();
	        page = iDataInputStream.readInt();
	        updateTime = iDataInputStream.readUTF();
	        iDataInputStream.readUTF();
	        iDataInputStream.readUTF();
	        count = iDataInputStream.readInt();	 
	        if(count == 0)//删掉无用的文件
	        {
	        	AndroidUtils.deleteFile(filePath);
	        	iDataInputStream.close();
	        	return false;
	        }
	        chapterIds = new ArrayList();
	        chapterTypes = new ArrayList();
	        // With an empty account, chapter type 3 is reported as type 2.
	        boolean b = AppConfig.getAccount().length() == 0;
	        for(int i = 0; i < count; i++)
	        {
	        	 String chapterId = iDataInputStream.readUTF();
	        	 int chapterType = iDataInputStream.readInt();
	        	 if(b && chapterType == 3) 
	        		 chapterType = 2;
	        	 chapterIds.add(chapterId);
	        	 chapterTypes.add(Integer.valueOf(chapterType));
	             iDataInputStream.readUTF();
	             iDataInputStream.readUTF();        
	        }

		}catch (IOException e) 
		{
			e.printStackTrace();
			// A truncated or corrupt file is removed so it is not read again and exists2 stops
			// reporting the page as cached.
			AndroidUtils.deleteFile(filePath);
	        try 
	        {
		    	iDataInputStream.close();
			}catch (IOException e1) 
			{
				e1.printStackTrace();
			}
	        return false;
		}
        try 
        {
	    	iDataInputStream.close();
		}catch (IOException ioexception) 
		{
			ioexception.printStackTrace();
			
		}
        
        // Start is the first chapter number of the stored page; for example, page 2 gives 31.
        notifyListeners(bookId, listeners, total, chapterIds, chapterTypes, startIndexOf(page), updateTime);
        return true;

	}
	
	/**
	 * Clears the lists in place, so anything still holding them sees them empty.
	 */
	private void clearState()
	{
        if(chapterIds != null)
            chapterIds.clear();
        if(chapterTypes != null)
            chapterTypes.clear();
        if(listeners != null)
            listeners.clear();
        bookInfo = null;
    }

	public final void cancel()
	{
        stopped = true;
    }

    public final String buildUrl()
    {
        // pn is the page number and ps the page size of 30.
        String url = ParamUtil.getUrl(4008);
        url = ParamUtil.addParam(url, "bookid", bookId);
        url = ParamUtil.addParam(url, "pn", pageNo);
        url = ParamUtil.addParam(url, "ps", Integer.valueOf(30));
        return url;
    }
    
    /**
     * Copies only the ids and types, kept in the same order as the response's chapters.
     */
    public final void setBookInfo(ChapterListResponse response) //copy必要的信息出来
    {
        bookInfo = response;
        List chapters = response.getChapters();
        int count = chapters.size();
        chapterIds = new ArrayList();
        chapterTypes = new ArrayList();
        for(int i = 0; i < count; i++)
        {
        	chapterIds.add(((ChapterInfo)chapters.get(i)).getId());
        	chapterTypes.add(Integer.valueOf(((ChapterInfo)chapters.get(i)).getType()));
        }
    }
    
    public final void startFetch()
    {
       fetcher = new PageFetcher(this);
       Thread thread = new Thread(fetcher);
       // Each call starts its own thread; the handler only calls it for the queue head when no
       // fetch is busy.
       thread.setPriority(Thread.MIN_PRIORITY);
       thread.start();
    }
    
    public final void finish(int errorType)
    {
    	// Error 44 is the handler's failure code: each non-null listener gets that code, the
    	// page's first chapter and a count of 30 with null lists.
    	if(44 == errorType)
    	{
    		int start;
	    	try
	    	{
		        int pageNo = Integer.valueOf(this.pageNo);
		        start = startIndexOf(pageNo);
    		}catch(Exception e)
    		{
    			// A page number that is not an integer drops the listeners without any callback.
    			e.printStackTrace();
    			clearState();
    			return;
    		}
	        for(int i = 0; i < listeners.size(); i++)
	        {
	        	PageCallback listener = (PageCallback)listeners.get(i);
	        	if(listener != null)
	        		listener.onPageReady(errorType, bookId, 0, start, 30, null, null, null);
	        }	
	        clearState();
    	}
    	else if(bookInfo != null)
    	{
        // For any other code the saved response is reported; with no response nothing is sent and
        // the listeners are kept.
        int total = bookInfo.getTotal();
        int curPageNo = bookInfo.getCurrentPage();
        String updateTime = bookInfo.getUpdateTime();
        int start = startIndexOf(curPageNo);
        // Copies are passed because clearState, called right after, clears the original lists and
        // would empty what the listeners received.
        notifyListeners(bookId, listeners, total, new ArrayList(chapterIds), new ArrayList(chapterTypes), start, updateTime);
        clearState();
       }
    }

    public final List getListeners()
    {
        return listeners;
    }
    
    public final void addListener(PageCallback callback)
    {
        // Ignores a callback that is already present, so a merged request is not answered twice.
        if(listeners != null && !listeners.contains(callback))
            listeners.add(callback);
    }
    
    public final String getBookId()
    {
        return bookId;
    }
    
    public final String getPageNo()
    {
        return pageNo;
    }
    
    public final boolean isUseCache()
    {
        return useCache;
    }
    
    public final boolean isCached()
    {
    	return exists2(bookId, pageNo);
    }
    
    public final void saveToFile()
    {
        String sdCardPath = StoragePaths.getSdCardPath();
        if(sdCardPath == null || sdCardPath.length() == 0)
        	return;
        // Nothing is written until setBookInfo has run.
        if(bookInfo == null || chapterIds == null || chapterTypes == null)
        	return;
        int total = bookInfo.getTotal();
        int curPageNo = bookInfo.getCurrentPage();
        String updateTime = bookInfo.getUpdateTime();
        ByteWriter writer = new ByteWriter();
        try 
        {
			writer.writeInt(total);//总数
			writer.writeInt(curPageNo);//当前页1开始
			writer.writeUTF(updateTime);//更新时间
			writer.writeUTF("");
			writer.writeUTF("");
			int count = chapterIds.size();//一页的chapter 数量
			writer.writeInt(count);
			for(int i = 0; i < count; i++)
			{
				writer.writeUTF((String)chapterIds.get(i));
				writer.writeInt(((Integer)chapterTypes.get(i)).intValue());
				writer.writeUTF("");
				writer.writeUTF("");
			}
        } catch (IOException e) 
        {
			e.printStackTrace();
			return;
		}   
        String dirPath = sdCardPath + "/NorroBex/files/" + bookId + "/d/";
        String filePath = dirPath + pageNo; 
        byte bFileContent[] = writer.toByteArray();        
        FileOutputStream outputStream = null;
        try 
        {   
        	File file = new File(dirPath);
        	if(!file.exists())
        	{
        		// Creates the book's d directory on the first save.
        		file.mkdirs();      		
        	}
            outputStream = new FileOutputStream(filePath); 
            outputStream.write(bFileContent, 0, bFileContent.length);
            
        }catch(FileNotFoundException e) 
        {
           e.printStackTrace();
        } catch(IOException e) 
        {
           e.printStackTrace();
        }finally 
		{
        	if (outputStream != null)
        	{
       		  try 
       		  { 
       			 outputStream.close(); 
       		  }catch(IOException e1) 
       		  { 
       			  e1.printStackTrace(); 
       		  }
        	}
		}
    }
    
    /**
     * Runs on the fetch thread; the manager re-posts it to the worker as message 273, where the
     * page is saved and reported.
     */
    public final void requestSave()
    {
        fetcher = null;
        DirDownloadManager.getInstance().postResult(273, this);
    }
    
    /**
     * Sent as 819, where the handler reports error 44 to the listeners.
     */
    public final void requestFailure()
    {
        fetcher = null;
        DirDownloadManager.getInstance().postResult(819, this);
    }

}
