/*
 * A low-priority background thread that fills the local hot-search store. It first moves rows out
 * of a legacy database table group by group and then drops that table. Next, it compares the
 * server's hot-word version with the one saved in settings. It then downloads word modules one at
 * a time, sending each request on this thread with itself as the listener. The parsed entries
 * collect in the pending list, and the thread saves them and empties that list after each module.
 * Progress is saved to settings so a later run resumes, and the loop stops as soon as the owning
 * cache clears its running flag.
 */
package com.norrobex.search;

import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookStore;
import com.norrobex.data.cache.BookDao;
import com.norrobex.image.ParamUtil;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.request.HttpRequestTask;
import com.norrobex.request.RequestListener;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

final class HotWordLoader extends Thread
  implements RequestListener
{
  /**
   * Shared with the owning cache: the loop reads its running flag, and release is called on it
   * when there is nothing to download.
   */
  final SearchCache owner;
  /**
   * Filled by onResponse during a request and drained by run right after, so it holds at most one
   * module's entries at a time.
   */
  List pending = new ArrayList();
  /**
   * Starts at the module saved under "cmod", or -1 when none was saved, so a restarted thread
   * resumes where the last run stopped.
   */
  int moduleIndex = LocalSettings.getInstance().getInt("cmod", -1);

  public HotWordLoader(SearchCache paramSearchCache)
  {
    this.owner = paramSearchCache;
  }

  /**
   * Waits ten seconds between steps; an interrupt is printed and the wait ends early.
   */
  private static void pause()
  {
    try
    {
      Thread.sleep(10000L);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
  }

  /**
   * The stream holds a leading int that is skipped, then an entry count, then per entry a keyword,
   * an int, a spelling and another int. Entries with an empty keyword or spelling are dropped. The
   * uppercased spelling's first char becomes the entry's letter key.
   */
  private static void readEntries(DataInputStream paramDataInputStream, List paramList)
  {
    try
    {
      paramDataInputStream.readInt();
      int i = paramDataInputStream.readInt();
      for (int j = 0; j < i; j++)
      {
        String str1 = paramDataInputStream.readUTF();
        int k = paramDataInputStream.readInt();
        String str2 = paramDataInputStream.readUTF().toUpperCase();
        int m = paramDataInputStream.readInt();
        if ((str1 != null) && (str1.length() != 0) && (str2 != null) && (str2.length() != 0))
        {
          char c = str2.charAt(0);
          paramList.add(new HotSearchItem(str1, k, m, c, str2));
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Any read error discards the whole module, including entries read before the error.
      paramList.clear();
    }
  }

  /**
   * A failed save is only printed, and the caller clears the list afterwards, so those entries are
   * not retried.
   */
  private static void saveEntries(List paramList)
  {
    try
    {
      BookStore.getInstance().saveHotSearches(paramList);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * A failed request leaves pending empty, so run does not advance the module index.
   */
  @Override
  public final void onFailure(HttpRequestTask paramHttpRequestTask)
  {
  }

  @Override
  public final void onResponse(HttpRequestTask paramHttpRequestTask, HttpResponse paramHttpResponse)
  {
    try
    {
      int i = paramHttpResponse.getStatusLine().getStatusCode();
      // Only 200 and 206 are parsed; any other status also leaves pending empty.
      if ((i == 200) || (i == 206))
      {
        paramHttpResponse.getEntity().getContentLength();
        readEntries(new DataInputStream(paramHttpResponse.getEntity().getContent()), this.pending);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public final boolean isCanceled()
  {
    return false;
  }

  @Override
  public final void onNoNetwork(HttpRequestTask paramHttpRequestTask)
  {
  }

  @Override
  public final void run()
  {
    // move hot words from the legacy srch_hw table, then drop it
    BookDao.getInstance();
    if (BookDao.hasTable("data/data/jb.activity.mbook/norrobex.db", "srch_hw"))
    {
      // An exception prints and restarts the migration from the top instead of leaving the loop.
      while (true)
      {
        try
        {
          while (true)
          {
            BookDao.getInstance();
            List localList1 = BookDao.getRecentSearches();
            if ((localList1 == null) || (localList1.size() <= 0))
              break;
            // Each pass moves one group: the first remaining row's group id selects its rows,
            // which are saved to the store and then deleted from the legacy table. The pass
            // repeats until no rows are returned.
            int i = ((HotSearchItem)localList1.get(0)).getGroupId();
            BookDao.getInstance();
            List localList2 = BookDao.querySearchHistory(i);
            if ((localList2 != null) && (localList2.size() > 0))
            {
              saveEntries(localList2);
              BookDao.getInstance();
              BookDao.deleteSearchHistory(i);
              localList2.clear();
            }
            pause();
          }
          BookDao.getInstance();
          // The table is dropped only after the inner loop finds it empty.
          BookDao.dropTable("srch_hw");
          break;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
    if ((AppConfig.serverConfig.getHotWordVersion() > 0) && (AppConfig.serverConfig.getModuleCount() > 0))
    {
      int j = LocalSettings.getInstance().getInt("shwv", -1);
      // a newer hot-word version restarts the download from the first module
      if (AppConfig.serverConfig.getHotWordVersion() > j)
      {
        BookStore.getInstance().clearHotSearch();
        LocalSettings.getInstance().putInt("shwv", AppConfig.serverConfig.getHotWordVersion());
        LocalSettings.getInstance().putInt("mods", AppConfig.serverConfig.getModuleCount());
        this.moduleIndex = 1;
      }
      // Without a version change and without saved progress, nothing is downloaded and the cache
      // is released.
      if (this.moduleIndex <= 0)
      {
        this.owner.release();
      }
      else
      {
        // Example: with three modules and a saved index of 2, modules 2 and 3 are fetched; the
        // index then becomes 4 and the loop ends.
        while ((this.owner.running) && (this.moduleIndex <= AppConfig.serverConfig.getModuleCount()))
        {
          int k = this.moduleIndex;
          String str = ParamUtil.addParam(ParamUtil.getUrl(4105), "mod", Integer.valueOf(k));
          HttpRequestTask localHttpRequestTask = new HttpRequestTask(str);
          localHttpRequestTask.setListener(this);
          // The task's run is called directly on this thread, and pending is read as soon as it
          // returns.
          localHttpRequestTask.run();
          int m = this.pending.size();
          saveEntries(this.pending);
          this.pending.clear();
          System.gc();
          // An empty result keeps the same index, so that module is requested again after the
          // pause.
          if (m > 0)
          {
            this.moduleIndex = (1 + this.moduleIndex);
            // Saved after each module with entries, so a restart skips the modules already stored.
            LocalSettings.getInstance().putInt("cmod", this.moduleIndex);
          }
          pause();
        }
      }
    }
    else
    {
      this.owner.release();
    }
  }
}
