/*
 * Lists one directory, without descending, on a background thread and returns FileItem entries for
 * the caller to show. doInBackground reads the path from the first parameter and collects child
 * directories and readable book files into separate lists. It returns the directories first, then
 * the books. cancel clears the shared running flag, which the loop checks before each entry, so a
 * stopped scan still returns what it gathered. dirValid is set to false when the path is missing
 * or is not a directory.
 */
package com.norrobex.bookimport;

import android.os.AsyncTask;

import com.galvirio.reader.Book;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileScanTask extends AsyncTask
{
    protected boolean dirValid = true;
    protected boolean running = true;
    
    /**
     * A new formatter is built on each call; the result is in the device's local time zone, for
     * example "2021-03-04 17:05:09".
     */
    private static String formatModifiedTime(File file)
    {
        long lastModified = file.lastModified();
        Object date = new Date(lastModified);
        SimpleDateFormat msdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return msdf.format((Date) date);
    }
    
    public final void cancel()
    {
        running = false;
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
        // Only the first string is used as the directory path. An empty array skips the scan,
        // returns an empty list and leaves dirValid true.
        String[] p = (String[]) params;
        ArrayList list = new ArrayList();
        
        if (p.length > 0)
        {
            String dir = p[0];
            File file = new File(dir);
            if (file.exists() && file.isDirectory())
            {
                ArrayList f = new ArrayList();
                ArrayList dirlist = new ArrayList();
                
                // listFiles returns null when the directory cannot be read; the result is then
                // empty but dirValid stays true.
                File[] files = file.listFiles();
                if (files != null)
                {
                    for (File file1 : files)
                    {
                        // Entries already added are kept when the scan stops early.
                        if (!running)
                        {
                            break;
                        }
                        else
                        {
                            if (file1.isDirectory())
                            {
                                //计算子文件数
                                int count = 0;
                                // Counts direct children of any kind; an unreadable subdirectory
                                // counts as 0.
                                if (file1.listFiles() != null)
                                {
                                    count = file1.listFiles().length;
                                }
                                // Format -1 marks a directory entry, so it can be told apart from
                                // book entries, which carry a positive format.
                                dirlist.add(new FileItem(file1.getName(), file1.getPath(), -1, formatModifiedTime(file1), count));
                            }
                            else
                            {
                                String name = file1.getName();
                                int format = Book.detectFormat(name);
                                boolean b;
                                // Only positive formats other than 4 are listed; any other file is
                                // left out.
                                if (format > 0 && format != 4)
                                {
                                    b = true;
                                } else
                                {
                                    b = false;
                                }
                                if (b)
                                {
                                    // Drops the last extension, so "novel.txt" gives "novel". A
                                    // name like ".txt" gives an empty string, which becomes a
                                    // single space so later first-character lookups have something
                                    // to read.
                                    String bookName = name.substring(0, name.lastIndexOf("."));
                                    if (bookName == null || bookName.length() <= 0 )
                                    {
                                        bookName = " ";
                                    }
                                    f.add(new FileItem(bookName , file1.getAbsolutePath(),  format , formatModifiedTime(file1),0));
                                }
                            }
                        }
                    }
                }
                // Directories come before books; within each group the order is whatever listFiles
                // returned.
                list.addAll(dirlist);
                list.addAll(f);
            }
            else
            {
                dirValid = false;
            }
        }
        return list;
    }

}
