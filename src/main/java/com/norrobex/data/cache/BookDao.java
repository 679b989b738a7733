/*
 * Reads and edits the app's SQLite book database through one shared DbHelper, turning cursor rows
 * into ReadMark, BookRecord, LastRead and HotSearchItem objects. Each reader opens the database,
 * which takes the helper's lock, runs one query and walks the rows from the first.
 * deleteSearchHistory and dropTable go through execSql, which records its outcome in enabled. Date
 * columns are parsed with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.norrobex.data.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvirio.reader.core.model.ReadMark;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.search.HotSearchItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static readers over norrobex.db. Only the constructor creates helper, so getInstance must run
 * before any static method. Each reader closes its cursor and releases the helper on both the
 * empty and non-empty paths.
 */
public final class BookDao
{
  /**
   * Set by DbHelper.execSql: true before each statement and false if it throws, so it reflects
   * only the most recent execSql.
   */
  public static boolean enabled = true;
  public static BookDao instance;
  /**
   * Shared by every reader, so its inUse flag lets one caller at a time use the database across
   * threads.
   */
  private static DbHelper helper;

  private BookDao()
  {
    helper = new DbHelper();
  }

  public static BookDao getInstance()
  {
    if (instance == null)
      instance = new BookDao();
    return instance;
  }

  public static List getBookmarks()
  {
    ArrayList localArrayList = new ArrayList();
    // Blocks while another caller holds the helper; this caller holds it from here until release.
    SQLiteDatabase localSQLiteDatabase = helper.openDatabase("data/data/jb.activity.mbook/norrobex.db");
    Cursor localCursor = null;
    try
    {
    localCursor = DbHelper.rawQuery(localSQLiteDatabase, "SELECT * FROM bookmarks");
    // DbHelper.rawQuery has already moved to the first row, so the do-while reads that row before
    // calling moveToNext; a count of 0 skips the loop.
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      localCursor.getColumnCount();
      do
      {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int m = localCursor.getInt(0);
        int n = localCursor.getInt(1);
        String str1 = localCursor.getString(2);
        String str2 = localCursor.getString(3);
        int i1 = localCursor.getInt(4);
        int i2 = localCursor.getInt(5);
        float f = localCursor.getFloat(6);
        int i3 = localCursor.getInt(7);
        // If the date string does not match the pattern, the record keeps the current time and the
        // row is still added.
        Date localDate = new Date();
        try
        {
          localDate = localSimpleDateFormat.parse(str1);
        }
        catch (ParseException localParseException)
        {
          localParseException.printStackTrace();
        }
        // Column 2 holds the date and column 3 the text, but the constructor takes the text before
        // the date.
        localArrayList.add(new ReadMark(m, n, str2, localDate, i1, i2, f, i3));
      }
      while (localCursor.moveToNext());
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    else
    {
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    }
    catch (RuntimeException localRuntimeException)
    {
      // Without this release a failing query would leave the helper marked in use and every later
      // openDatabase would wait; the exception is then rethrown.
      DbHelper.closeCursor(localCursor);
      helper.release();
      throw localRuntimeException;
    }
    return localArrayList;
  }

  public static List getBooks(int paramInt)
  {
    ArrayList localArrayList = new ArrayList();
    String[] arrayOfString;
    // Up to 35 the query asks for 18 columns; above 35 it adds ggnum as a 19th, read at index 18
    // below.
    if (paramInt <= 35)
      arrayOfString = new String[] { "bk_id", "bc_id", "bk_name", "bk_path", "bk_type", "rd_time", "cover_path", "rd_text",
          "rd_chapterId", "rd_charIndex", "rd_progress", "name_order", "pinyin", "coverLoadState", "rd_segmentId",
          "bk_kind", "exist_bm", "zoom" };
    else
      arrayOfString = new String[] { "bk_id", "bc_id", "bk_name", "bk_path", "bk_type", "rd_time", "cover_path", "rd_text",
          "rd_chapterId", "rd_charIndex", "rd_progress", "name_order", "pinyin", "coverLoadState", "rd_segmentId",
          "bk_kind", "exist_bm", "zoom", "ggnum" };
    SQLiteDatabase localSQLiteDatabase = helper.openDatabase("data/data/jb.activity.mbook/norrobex.db");
    // Selects every row of books ordered by rd_time ascending; DbHelper.query returns null on any
    // query exception, which this method treats like an empty table.
    Cursor localCursor = DbHelper.query(localSQLiteDatabase, "books", arrayOfString, null, "rd_time");
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      do
      {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int i = localCursor.getInt(0);
        int j = localCursor.getInt(1);
        String str2 = localCursor.getString(2);
        String str3 = localCursor.getString(3);
        int k = localCursor.getInt(4);
        String str4 = localCursor.getString(5);
        localCursor.getInt(6);
        String str5 = localCursor.getString(7);
        int m = localCursor.getInt(8);
        int n = localCursor.getInt(9);
        float f1 = localCursor.getFloat(10);
        int i1 = localCursor.getInt(11);
        String str6 = localCursor.getString(12);
        int i2 = localCursor.getInt(13);
        int i3 = localCursor.getInt(14);
        int i4 = localCursor.getInt(15);
        int i5 = localCursor.getInt(16);
        float f2 = localCursor.getFloat(17);
        String str7 = null;
        // Kept in step with the column choice above, so index 18 is read only when the cursor has
        // 19 columns; otherwise str7 stays null.
        if (paramInt > 35)
          str7 = localCursor.getString(18);
        Date localDate = new Date();
        try
        {
          localDate = localSimpleDateFormat.parse(str4);
        }
        catch (ParseException localParseException)
        {
          localParseException.printStackTrace();
        }
        localArrayList.add(new BookRecord(i, j, str2, str3, k, localDate, "", str5, m, n, f1, i1, str6, i2, i3, i4, i5, f2, str7));
      }
      while (localCursor.moveToNext());
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    else
    {
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    return localArrayList;
  }

  public static List getLastReads()
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = null;
    try
    {
    localCursor = DbHelper.rawQuery(helper.openDatabase("data/data/jb.activity.mbook/norrobex.db"), "SELECT * FROM lastreads");
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      do
      {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Columns 0 to 2 are taken as id, time string and book id, matching LastRead's constructor
        // order.
        int i = localCursor.getInt(0);
        String str = localCursor.getString(1);
        int j = localCursor.getInt(2);
        Date localDate = new Date();
        try
        {
          localDate = localSimpleDateFormat.parse(str);
        }
        catch (ParseException localParseException)
        {
          localParseException.printStackTrace();
        }
        localArrayList.add(new LastRead(i, localDate, j));
      }
      while (localCursor.moveToNext());
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    else
    {
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    }
    catch (RuntimeException localRuntimeException)
    {
      DbHelper.closeCursor(localCursor);
      helper.release();
      throw localRuntimeException;
    }
    return localArrayList;
  }

  public static List getRecentSearches()
  {
    ArrayList localArrayList = new ArrayList();
    SQLiteDatabase localSQLiteDatabase = helper.openDatabase("data/data/jb.activity.mbook/norrobex.db");
    // The limit clause returns at most one row, so this list has zero or one item despite the
    // loop.
    Cursor localCursor = DbHelper.rawQuery(localSQLiteDatabase, "SELECT * FROM srch_hw limit 1");
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      do
      {
        int i = localCursor.getInt(0);
        String str1 = localCursor.getString(1);
        int j = localCursor.getInt(2);
        int k = localCursor.getInt(3);
        int m = localCursor.getInt(4);
        String str2 = localCursor.getString(5);
        localArrayList.add(new HotSearchItem(i, str1, j, k, m, str2));
      }
      while (localCursor.moveToNext());
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    else
    {
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    return localArrayList;
  }

  public static List querySearchHistory(int paramInt)
  {
    // Unlike the other readers, returns null rather than an empty list when no row has the given
    // code.
    ArrayList localArrayList = null;
    // The code is an int, so the built WHERE clause holds only digits and an optional minus sign.
    StringBuffer localStringBuffer = new StringBuffer().append("SELECT * from ").append("srch_hw").append(" WHERE ")
        .append("code").append("=").append(paramInt);
    SQLiteDatabase localSQLiteDatabase = helper.openDatabase("data/data/jb.activity.mbook/norrobex.db");
    String str2 = localStringBuffer.toString();
    Cursor localCursor = DbHelper.rawQuery(localSQLiteDatabase, str2);
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      localArrayList = new ArrayList();
      do
      {
        int i = localCursor.getInt(0);
        String str3 = localCursor.getString(1);
        int j = localCursor.getInt(2);
        int k = localCursor.getInt(3);
        // Column 4 is not read; the requested code fills the fifth HotSearchItem argument, which
        // getRecentSearches takes from column 4.
        String str4 = localCursor.getString(5);
        localArrayList.add(new HotSearchItem(i, str3, j, k, paramInt, str4));
      }
      while (localCursor.moveToNext());
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    else
    {
      DbHelper.closeCursor(localCursor);
      helper.release();
    }
    return localArrayList;
  }

  public static void deleteSearchHistory(int paramInt)
  {
    // Runs through execSql, which opens and releases the helper itself and records success in
    // enabled.
    String str = "DELETE from srch_hw WHERE code=" + paramInt;
    helper.execSql("data/data/jb.activity.mbook/norrobex.db", str);
  }

  public static void dropTable(String paramString)
  {
    // The table name is appended as given, so it must be a plain SQL identifier.
    String str = "DROP TABLE " + paramString;
    helper.execSql("data/data/jb.activity.mbook/norrobex.db", str);
  }

  public static boolean hasTable(String paramString1, String paramString2)
  {
    // The first argument is the database path and the second the table name.
    return helper.tableExists(paramString1, paramString2);
  }
}
