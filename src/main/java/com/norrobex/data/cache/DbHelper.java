/*
 * Wraps one SQLiteDatabase behind a single-holder lock: openDatabase waits until no caller holds
 * it, marks it in use and opens the file if needed, and release frees it and wakes any waiters.
 * The static query helpers return a cursor already on its first row, or null. Every openDatabase
 * must be followed by release, or later callers block.
 */
package com.norrobex.data.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DbHelper
{
  private SQLiteDatabase database = null;
  /**
   * True from openDatabase until release; the while loop rechecks it after every wake-up.
   */
  private boolean inUse = false;
  /**
   * Lets release skip notifyAll when nobody is waiting.
   */
  private boolean waiting = false;

  public static Cursor rawQuery(SQLiteDatabase paramSQLiteDatabase, String paramString)
  {
    Cursor localCursor = null;
    if (paramSQLiteDatabase != null)
    {
      // Unlike query, this does not catch exceptions from rawQuery; they reach the caller.
      localCursor = paramSQLiteDatabase.rawQuery(paramString, null);
      if (localCursor != null)
        localCursor.moveToFirst();
    }
    return localCursor;
  }

  public static Cursor query(SQLiteDatabase paramSQLiteDatabase, String paramString1, String[] paramArrayOfString, String paramString2, String paramString3)
  {
    Cursor localCursor;
    if (paramSQLiteDatabase == null)
    {
      localCursor = null;
    }
    else
    {
      try
      {
        localCursor = paramSQLiteDatabase.query(paramString1, paramArrayOfString, paramString2, null, null, null, paramString3, null);
        if (localCursor != null)
          localCursor.moveToFirst();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        // A bad table or column name therefore comes back as a null cursor, the same as a missing
        // database.
        localCursor = null;
      }
    }
    return localCursor;
  }

  public static void closeCursor(Cursor paramCursor)
  {
    if ((paramCursor != null) && (!paramCursor.isClosed()))
      paramCursor.close();
  }

  public final SQLiteDatabase openDatabase(String paramString)
  {
    synchronized (this)
    {
      // wait until no other holder has the database
      while (this.inUse)
      {
        try
        {
          this.waiting = true;
          wait();
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      this.inUse = true;
      // The connection stays open across releases and is reopened only when absent or closed; a
      // failed open is printed and leaves the field as it was.
      if ((this.database == null) || (!this.database.isOpen()))
      {
        try
        {
          this.database = SQLiteDatabase.openOrCreateDatabase(paramString, null);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
    return this.database;
  }

  public final synchronized void release()
  {
    if (this.waiting)
    {
      this.waiting = false;
      notifyAll();
    }
    this.inUse = false;
  }

  public final void execSql(String paramString1, String paramString2)
  {
    openDatabase(paramString1);
    // Reset first so that a failure from an earlier call does not linger.
    BookDao.enabled = true;
    try
    {
      this.database.execSQL(paramString2);
    }
    catch (Exception localException)
    {
      BookDao.enabled = false;
      localException.printStackTrace();
    }
    release();
  }

  public final boolean tableExists(String paramString1, String paramString2)
  {
    boolean bool = false;
    // Single quotes are doubled so the name stays inside the quoted SQL string; for example, a'b
    // becomes a''b.
    String safeName = paramString2 == null ? null : paramString2.replace("'", "''");
    Cursor localCursor = query(openDatabase(paramString1), "sqlite_master", null, "(name = '" + safeName + "' and type = 'table')", null);
    if (localCursor == null)
    {
      release();
    }
    else
    {
      int i = localCursor.getCount();
      closeCursor(localCursor);
      release();
      if (i > 0)
        bool = true;
    }
    return bool;
  }
}
