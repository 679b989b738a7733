/*
 * Stores encoded page bytes as one file per page under a per-book directory, and reports whether a
 * page file exists or deletes it. getPageDir resolves the base directory once into a static field,
 * falling back to the app's internal files directory when StoragePaths gives no root, and
 * getPagePath appends the page id. savePage passes the data through XorCodec.xorEncode with
 * AppConfig.cacheKey and writes it only when no file exists yet for that page.
 */
package com.app.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.norrobex.AppConfig;
import com.zalratec.app.common.StoragePaths;
import com.norrobex.image.XorCodec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class PageCache
{
  private static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GGBook/Cache/1/";
  /**
   * Set on the first getPageDir call and then reused by every later call in the process, whatever
   * Context is passed.
   */
  private static String baseDir = null;
  private static String userDir = null;

  /**
   * The base directory is resolved once and cached. Pages live at
   * <root>/NorroBex/files/<bookId>/<pageId>; for example, book 12 page 3 ends in files/12/3.
   */
  private static String getPageDir(Context context, int bookId)
  {
    if (baseDir == null)
    {
      String rootDir = StoragePaths.getRootDir();
      if (rootDir == null)
        rootDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
      baseDir = rootDir + "/NorroBex/files/";
    }
    // Only the shared base directory is created here; savePage creates the per-book directory
    // itself.
    File baseFile = new File(baseDir);
    if (!baseFile.exists())
      baseFile.mkdirs();
    return baseDir + bookId;
  }

  public static String getPagePath(Context context, int bookId, int pageId)
  {
    return getPageDir(context, bookId) + "/" + Integer.toString(pageId);
  }

  public static void savePage(Activity activity, int bookId, int pageId, byte[] data)
    throws IOException
  {
    String dirPath = getPageDir(activity, bookId);
    if (dirPath == null)
      return;
    File dir = new File(dirPath);
    if ((!dir.exists()) && (!dir.mkdirs()))
      return;
    String pagePath = getPagePath(activity, bookId, pageId);
    File pageFile = new File(pagePath);
    // An existing page file is never overwritten, so saving the same page again keeps the first
    // bytes written.
    if (pageFile.exists())
      return;
    RandomAccessFile output = null;
    try
    {
      byte[] encoded = XorCodec.xorEncode(data, AppConfig.cacheKey);
      output = new RandomAccessFile(pageFile, "rw");
      output.write(encoded);
    }
    catch (IOException e)
    {
      // Encode or write failures are dropped without a partial-file cleanup; the finally block
      // still closes the file, and an IOException from close does propagate.
      return;
    }
    finally
    {
      if (output != null)
        output.close();
    }
  }

  public static boolean hasPage(Activity activity, int bookId, int pageId)
  {
    String pagePath = getPagePath(activity, bookId, pageId);
    return new File(pagePath).exists();
  }

  public static void deletePage(Context context, int bookId, int pageId)
  {
    File pageFile = new File(getPagePath(context, bookId, pageId));
    if (pageFile.exists())
      pageFile.delete();
  }
}
