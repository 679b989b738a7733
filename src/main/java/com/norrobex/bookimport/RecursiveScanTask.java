/*
 * Walks a directory tree depth-first on a background thread and collects book files as FileItem
 * results. doInBackground pushes the root onto the pending stack, and processStack pops entries
 * until the stack empties or cancel clears running. Directories are expanded into child entries;
 * other files are filtered by size, by path suffix and by detected format. Progress is published
 * at most about every 100 ms. results, dirCount and fileCount are fields, so they hold the running
 * totals while the scan is in progress.
 */
package com.norrobex.bookimport;

import android.os.AsyncTask;

import com.galvirio.reader.Book;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

public class RecursiveScanTask extends AsyncTask
{
    /**
     * The root is depth 0, so directories down to depth 9 are listed. A directory at depth 10 is
     * not opened and falls through to the file checks instead.
     */
    private final int maxDepth = 10;
    private String rootPath = "";
    private String[] suffixes = null;
    private boolean skipSmallFiles = false;
    
    protected boolean running = true;
    /**
     * Last in, first out: the last child listed is the next entry visited.
     */
    protected Stack pending = new Stack();
    protected ArrayList results = new ArrayList();
    private long lastPublishTime = 0L;
    protected int dirCount = 0;
    protected int fileCount = 0;
    
    public RecursiveScanTask(String rootPath, String[] suffixes, boolean skipSmallFiles)
    {
        this.rootPath = rootPath;
        this.suffixes = suffixes;
        this.skipSmallFiles = skipSmallFiles;
    }
    
    public final void cancel()
    {
        running = false;
    }
    
    private void processStack()
    {
        while (running && pending.size() > 0)
        {
            DirEntry entry = (DirEntry) pending.pop();
            
            File file = entry.file;
            if (file.isDirectory() && entry.depth < maxDepth)
            {
                // 是目录文件
                dirCount++;
                File[] files = file.listFiles();
                if (files != null)
                {
                    for (int i = 0; i < files.length; i++)
                    {
                        pending.push(new DirEntry(this, files[i], entry.depth + 1));
                    }
                }
            }
            else
            {
                // 是普通文件或超出深度的目录
                if (skipSmallFiles)
                {
                    // 按文件大小筛选
                    long length = file.length();
                    if (length < 10240){
                    	continue;
                    }
                }
                // 按文件后缀名筛选
                for (String suffix: suffixes)
                {
                    if (file.getPath().endsWith(suffix))
                    {
                        String name = file.getName();
                    	int format = Book.detectFormat(name);
                        boolean b;
                        // Same format rule as the single-directory scan: positive and not 4.
                        if (format > 0 && format != 4)
                        {
                            b = true;
                        } else
                        {
                            b = false;
                        }
                        if (b)
                        {
                        	// Strips the last extension; an empty result becomes " " so later
                        	// sorting can read a first character.
                        	String bookName = name.substring(0, name.lastIndexOf("."));
                        	if(bookName==null || bookName.length()<=0 ){
                        		bookName=" ";
                        	}
                            fileCount++;
                            String absolutePath = file.getAbsolutePath();
                            long lastModified = file.lastModified();
                            Object fdate = new Date(lastModified);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            results.add(new FileItem(bookName , absolutePath, format , sdf.format((Date) fdate),0));
                        }
                    }
                }
            }
            // 每100ms更新一次界面
            long currentTimeMillis = System.currentTimeMillis();
            // Publishes when more than 100 ms have passed since the last publish; the value sent
            // is always 10.
            boolean isCtrlExit = (currentTimeMillis - lastPublishTime) > 100L;
            if (isCtrlExit)
            {
                lastPublishTime = System.currentTimeMillis();
                publishProgress(new Integer[] { 10 });
            }
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
        // results is reset, but pending is not.
        results.clear();
        File file = new File(rootPath);
        // A missing root returns an empty list with no progress published.
        if (file.exists())
        {
            // Starting the clock here delays the first progress update by 100 ms.
            lastPublishTime = System.currentTimeMillis();
            DirEntry entry = new DirEntry(this, file, 0);
            pending.push(entry);
            processStack();
        }
        return results;
    }
}
