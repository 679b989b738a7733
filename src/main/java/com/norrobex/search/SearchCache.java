/*
 * Lazily created singleton that serves hot-search suggestions and controls the background loader.
 * search converts the input to initials, one char at a time, and builds an uppercase spelling key.
 * It keeps the store's entries for a single first letter, refetching them only when that letter
 * changes. Matching entries go through addUnique, and at most five are returned. startLoader
 * starts one HotWordLoader, which reads the running flag. release clears that flag, and the loader
 * also calls it when there is nothing to download.
 */
package com.norrobex.search;

import com.norrobex.bookdb.BookStore;
import com.norrobex.bookimport.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public final class SearchCache
{
  private static SearchCache instance = null;
  private HotWordLoader loader;
  private PinyinHelper index = null;
  /**
   * Read by the loader's download loop; setting it false stops the loop before the next module.
   */
  boolean running = false;
  private List entries = null;
  /**
   * Letter of the cached entries; -1 means none are cached, so the next search loads from the
   * store.
   */
  private int currentLetter = -1;

  public static SearchCache getInstance()
  {
    if (instance == null)
      instance = new SearchCache();
    return instance;
  }

  /**
   * Appends the item only if no item with an equal keyword is already present, and reports whether
   * it was added, so callers can count real additions.
   */
  private static boolean addUnique(List paramList, HotSearchItem paramHotSearchItem)
  {
    for (HotSearchItem localHotSearchItem : (List<HotSearchItem>)paramList)
    {
      if (localHotSearchItem.getKeyword().equals(paramHotSearchItem.getKeyword()))
        return false;
    }
    paramList.add(paramHotSearchItem);
    return true;
  }

  // Returns up to five hot-search keywords matching the input text or its letter spelling.
  public final List search(String paramString)
  {
    List localList = null;
    if ((paramString != null) && (paramString.length() != 0))
    {
      if (this.index == null)
        this.index = PinyinHelper.getInstance();
      PinyinHelper localLetterConverter = this.index;
      // Only an all-Latin input is matched against spellings as well as keywords.
      boolean bool = paramString.matches("[A-Za-z]+$");
      StringBuffer localStringBuffer = new StringBuffer();
      int i = paramString.length();
      for (int j = 0; j < i; j++)
        localStringBuffer.append(localLetterConverter.getInitial(String.valueOf(paramString.charAt(j))));
      String str = localStringBuffer.toString().toUpperCase();
      char c = str.charAt(0);
      // entries are cached per first letter
      if (c != this.currentLetter)
      {
        if (this.entries != null)
          this.entries.clear();
        this.currentLetter = c;
        this.entries = BookStore.getInstance().queryHotSearch(c);
      }
      // Returns null for empty input or when the store returned no list; otherwise it returns a
      // possibly empty list.
      if (this.entries != null)
      {
        localList = new ArrayList();
        int k = this.entries.size();
        for (int m = 0; m < k; m++)
        {
          HotSearchItem localHotSearchItem = (HotSearchItem)this.entries.get(m);
          // Latin input matches when the keyword starts with the raw input or the spelling starts
          // with the uppercase initials. Other input matches by keyword prefix only. The loop
          // stops only when an actual addition brings the list to five.
          if ((((bool && (localHotSearchItem.getKeyword().startsWith(paramString) || localHotSearchItem.getSpelling().startsWith(str))) || localHotSearchItem.getKeyword().startsWith(paramString))
              ? addUnique(localList, localHotSearchItem) : false) && (localList.size() == 5))
            break;
        }
        return localList;
      }
    }
    return localList;
  }

  /**
   * Only the first call starts a thread; later calls do nothing while a loader reference is held.
   */
  public final void startLoader()
  {
    if (this.loader == null)
    {
      this.loader = new HotWordLoader(this);
      this.running = true;
      this.loader.setPriority(1);
      this.loader.start();
    }
  }

  /**
   * Clearing the running flag ends the loader's download loop. Dropping the converter forces
   * search to fetch it again.
   */
  public final void release()
  {
    if (this.loader != null)
    {
      this.loader = null;
      this.running = false;
    }
    this.index = null;
    System.gc();
  }

  /**
   * Resetting the letter makes the next search reload entries even when its first letter is
   * unchanged.
   */
  public final void clearCache()
  {
    if (this.entries != null)
    {
      this.entries.clear();
      this.currentLetter = -1;
      this.entries = null;
      System.gc();
    }
  }
}
