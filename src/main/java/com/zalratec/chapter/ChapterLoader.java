/*
 * Loads an online book's chapters for the reader and hands each chapter's content to the shared
 * ReaderController as a Token. A chapter comes from an encoded local cache when a copy exists, and
 * otherwise over HTTP. Requests go through showChapter, which checks recentPages, tries the cache
 * path in loadChapter, and only then calls loadHtmlPage. Replies arrive in onResponse, which reads
 * the header with parseChapterHeader, handles purchase and end-of-book cases, and passes the body
 * to readProtocol; its parser calls back onMessage and onError. chapterInfos, totalChapters and
 * freeChapters carry header data between these steps and drive onPageReady's choice of neighbour.
 * openBook must run first, because it binds the ReaderController before the first request.
 */
package com.zalratec.chapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.ActivityDelegate;
import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.fee.FeeDialog;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ByteWriter;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.XorCodec;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.ProtocolListener;
import com.norrobex.protocol.ProtocolParser;
import com.norrobex.protocol.ResultCodes;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.PopupPage;
import com.norrobex.protocol.response.BookContentResponse;
import com.norrobex.readending.ReadeEndingActivity;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.request.HttpRequestTask;
import com.norrobex.request.RequestListener;
import com.norrobex.view.dialog.DialogListener;
import com.jb.azsingle.cbhhja.R;
import com.galvirio.reader.core.model.Token;
import com.zalratec.book.purchase.PurchaseManager;
import com.app.epub.control.ReaderController;
import com.app.reader.PageCache;
import com.app.reader.ReadPageView;
import com.a.reader.EmptyPageSource;
import com.a.view.ContentLoader;
import com.zalratec.layout.PageView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * Serves as the page source given to ReaderController by initBookLoader, the listener for its own
 * HTTP chapter requests, the callback target of the protocol parser, and the listener for the
 * dialogs it opens.
 */
public final class ChapterLoader extends BasePageController implements RequestListener, ProtocolListener, DialogListener {
   /**
    * Taken from the URL's fwi parameter by initFromUrl. onMessage applies it once, to the next
    * chapter content, as that chapter's column index, then resets it to -1.
    */
   private int pendingFwi; //跳转索引值
   protected String bookIdText;
   EmptyPageSource loader;
   /**
    * Holds 1 while a book is open and 0 after closeBook. While it is 0, onResponse drops
    * non-content replies to isuser=0 requests.
    */
   protected byte pageStatus;
   /**
    * Set when a reply to a 4010/4021 request arrives. The next chapter content in onMessage clears
    * it and calls startReadingRecord.
    */
   protected boolean buying;
   private BookRecord shelfBook;
   /**
    * Chapter counts from the most recently parsed header, and -1 until one is read. While they are
    * -1, prefetchNextChapters requests nothing, because no page is <= -1.
    */
   private int totalChapters;
   private int freeChapters;
   FeeDialog loadingDialog;
   /**
    * Null until the first chapter of an opened book arrives in onMessage. It then becomes true for
    * HTML chapters and false for plain text; later chapters in the other format are refused.
    * isLocked reports it.
    */
   private Boolean paidFlag;
   /**
    * The chapter that readProtocol is parsing, and 0 otherwise. onError therefore discards a
    * cached page only for a failure during a parse.
    */
   private int pendingChapterIndex;
   /**
    * True once the book is on the shelf, either found there by initFromUrl or saved by
    * startReadingRecord.
    */
   private boolean dataReady;
   private boolean shelfPrompt; //提示加入书架.
   /**
    * SortableItem entries for chapters already requested: sortKey is the page and label is the
    * request URL. addRecentPage keeps them as a run of consecutive pages at most 10 long, and
    * showChapter uses the list to avoid sending the same request twice.
    */
   private List recentPages;
   /**
    * Maps a chapter number to its PageEntry from parseChapterHeader: index holds next_chapter and
    * pageCount holds last_chapter. onMessage later adds the chapter name as the label.
    */
   protected HashMap chapterInfos;

   public ChapterLoader(Activity activity, BookReadActivity readActivity, String url) {
      super(activity, readActivity, url);
      this.pendingFwi = -1;
      this.bookIdText = "";
      this.loader = null;
      this.pageStatus = 1;
      this.buying = false;
      this.shelfBook = null;
      this.totalChapters = -1;
      this.freeChapters = -1;
      this.loadingDialog = null;
      this.paidFlag = null;
      this.pendingChapterIndex = 0;
      this.dataReady = false;
      this.shelfPrompt = true;
      this.recentPages = new ArrayList(1);
      this.chapterInfos = new HashMap();
      // Book id and name come from the launch URL. Several methods later parse bookIdText as an
      // int.
      this.bookIdText = ParamUtil.getString(url, "bookid");
      this.bookName = ParamUtil.getString(url, "bookname");
      this.loader = new EmptyPageSource();
      // Purchase state held by the PurchaseManager singleton is cleared for every new loader.
      PurchaseManager.getInstance().clearAll();
   }

   /**
    * Runs its body at most once per raised shelfPrompt: it saves the book to the shelf and marks
    * the data ready. Purchase replies and handleBuyAll call it so that a bought book lands on the
    * shelf.
    */
   private void startReadingRecord() {
      if (this.shelfPrompt) {
          this.shelfPrompt = false;
          Activity current = this.activity;
          BookReadActivity.saveToShelf(this.bookIdText, this.bookName);
          this.dataReady = true;
      }
   }

   /**
    * Returns null when the parameter is missing, empty or not numeric, so callers can tell
    * "absent" apart from 0.
    */
   private static Integer parseIntParam(String url, String key) {
      Integer value = null;
      String text = ParamUtil.getString(url, key);
      if(text != null && text.length() > 0) {
         try {
            value = Integer.valueOf(Integer.parseInt(text));
         } catch (NumberFormatException e) {
            e.printStackTrace();
            value = null;
         }
      }

      return value;
   }

   /**
    * Walks forward from the chapter after currentPage while each chapter is cached, and requests
    * at most one chapter, the first uncached one, as a background load (isuser=0, iprt=1).
    * Example: currentPage 3, freeChapters 20, chapters 4 and 5 cached, 6 missing: 6-3=3 <= 10, so
    * chapter 6 is requested if it is <= totalChapters. With freeChapters 4 the limit is 1, so
    * nothing is requested.
    */
   private void prefetchNextChapters(int bookNo, int currentPage) {
      int page = currentPage + 1;

      while(true) {
         String path = PageCache.getPagePath(this.activity, bookNo, page);
         // A null path from PageCache ends the walk without any request.
         if(path == null) {
            return;
         }

         if(!(new File(path)).exists()) {
            // request the first uncached chapter only if it is close enough:
            // one ahead past the free chapters, up to ten within them
            if(page - currentPage <= (page > this.freeChapters?1:10) && page <= this.totalChapters) {
                String url = ParamUtil.putParam(ParamUtil.putParam(ParamUtil.putParam(ParamUtil.putParam(ParamUtil.buildUrl(4009), "bookid", Integer.valueOf(bookNo)), "p", Integer.valueOf(page)), "isuser", Integer.valueOf(0)), "iprt", Integer.valueOf(1));
                this.showChapter(url);
            }
            return;
         }
         ++page;
      }
   }

   /**
    * Tears down the current book and asks the activity to open bookParams again.
    */
   final void reloadBook() {
      this.closeBook();
      this.readActivity.switchBook(this.bookParams);
   }

   /**
    * Example: a list holding pages 3..12 (10 items) plus page 13 drops 3 and appends 13. Adding 2
    * instead drops 12 and prepends 2. Adding 20 clears the list down to [20]. A page already
    * present only has its label (URL) replaced, and a null item is ignored.
    */
   private void addRecentPage(SortableItem item) {
      if(item != null) {
         int key = item.sortKey;
         int size = this.recentPages.size();
         if (size != 0) {
            for(int i = 0; i < size; ++i) {
               SortableItem existing = (SortableItem)this.recentPages.get(i);
               if(item.sortKey == existing.sortKey) {
                  existing.label = item.label;
                  return;
               }
            }

            SortableItem first = (SortableItem)this.recentPages.get(0);
            SortableItem last = (SortableItem)this.recentPages.get(size - 1);
            if(item.sortKey == last.sortKey + 1) {
               if(size >= 10) {
                  this.recentPages.remove(0);
               }

               this.recentPages.add(item);
            } else if(item.sortKey == first.sortKey - 1) {
               if(size >= 10) {
                  this.recentPages.remove(size - 1);
               }

               this.recentPages.add(0, item);
            } else {
               this.recentPages.clear();
               this.recentPages.add(0, item);
            }
         } else {
            this.recentPages.add(item);
         }
      }
   }

   /**
    * Returns true only when the host is not a BookReadActivity, in which case a new reader is
    * started with the URL and the caller should stop.
    */
   private boolean openReaderIfNeeded(Activity host, String url) {
      boolean launched = true;
      if(!(host instanceof BookReadActivity)) {
         BookReadActivity.launchWithUrl(host, url);
      } else {
         BookReadActivity reader = (BookReadActivity) host;
         int mark = ParamUtil.getInt(url, "isbookMark", -1);
         // isbookMark 1 or 3 with the reader not at scroll page index 1 forces a full reload. The
         // book is closed, the controller is rebound, and ActivityPageTask is posted to the UI
         // thread.
         if((mark == 3 || mark == 1) && reader.getScrollPageIndex() != 1) {
            this.closeBook();
            // rebuilt on the loader that closeBook let go
            this.initBookLoader();
            this.pageStatus = (byte)1;
            reader.runOnUiThread(new ActivityPageTask(this, reader));
         }

         launched = false;
      }

      return launched;
   }

   /**
    * Returns true when a cached copy of the chapter was used, meaning no network request is
    * needed. The book number comes from bookIdText, or from the URL when that text is not numeric.
    */
   private boolean loadChapter(String url, int page) {
      boolean handled = false;

      int bookNo;
      try {
         bookNo = Integer.valueOf(this.bookIdText).intValue();
      } catch (Exception e) {
         e.printStackTrace();
         // A bookIdText that is not numeric falls back to the bookid in the URL.
         bookNo = ParamUtil.getInt(url, "bookid");
      }

      // When PageView.DEBUG_DRAW is set, book 224275 always skips the cache.
      if(!PageView.DEBUG_DRAW || bookNo != 224275) {
         DataInputStream stream = null;
         int requestFunId = ParamUtil.getInt(url, "funid");
         int buyAll = ParamUtil.getInt(url, "buyall");
         // Requests with funid 4021 or buyall=1 bypass the cache, so they always go to the
         // network.
         if(requestFunId != 4021 && buyAll != 1) {
            String name = this.bookName;
            stream = this.readCachedChapter(bookNo, page);
         }

         if(stream != null) {
            // When the host is already the reader, bookParams is rewritten to a plain chapter URL,
            // and StreamLoadTask parses the cached stream on a new thread, off the UI thread.
            if(this.openReaderIfNeeded(this.activity, url)) {
               handled = true;
            } else {
               this.bookParams = buildBuyUrl(this.bookParams);
               (new Thread(new StreamLoadTask(this, stream, page, url, bookNo))).start();
               handled = true;
            }
         }
      }

      return handled;
   }

   // Reads the chapter header (two marker strings, key/value pairs, protocol id) and
   // copies everything read into the returned bytes so the protocol can be parsed later.
   Object[] parseChapterHeader(DataInputStream stream, int page) {
      // result[0] receives the copied bytes, result[2] whether the protocol id is 20007, and
      // result[3] the isdown_content value; result[1] and result[4] stay null. If the markers
      // differ or reading fails before the copy finishes, result[0] stays null, and onResponse
      // treats that as no body.
      ByteWriter writer = new ByteWriter();
      PageEntry entry = new PageEntry();
      Object[] result = new Object[5];
      boolean isContent;

      try {
         String vendor = stream.readUTF();
         writer.writeUTF(vendor);
         String product = stream.readUTF();
         writer.writeUTF(product);
         // A stream that does not start with the two expected marker strings is rejected before
         // the counts are touched, so totalChapters and freeChapters keep their old values.
         if(!"examplesoft".equals(vendor) || !"norrobex".equals(product)) {
            return result;
         }

         int count = stream.readInt();
         writer.writeInt(count);
         int free = -1;
         int total = -1;
         int downloadable = 0;
         // Every pair is copied, but only the five known keys are read. Missing values default to
         // 0 for next/last/isdown and -1 for the totals.
         for(int i = 0; i < count; ++i) {
            String key = stream.readUTF();
            writer.writeUTF(key);
            String value = stream.readUTF();
            writer.writeUTF(value);
            if(key != null && key.length() != 0) {
               if(key.equals("next_chapter")) {
                  entry.index = ParamUtil.getIntValue(value, 0);
               } else if(key.equals("last_chapter")) {
                  entry.pageCount = ParamUtil.getIntValue(value, 0);
               } else if(key.equals("isdown_content")) {
                  downloadable = ParamUtil.getIntValue(value, 0);
               } else if(key.equals("alltotal_chapter")) {
                  total = ParamUtil.getIntValue(value, -1);
               } else if(key.equals("free_chapter")) {
                  free = ParamUtil.getIntValue(value, -1);
               }
            }
         }

         // Every parsed header overwrites the shared counts, prefetch replies included.
         this.totalChapters = total;
         this.freeChapters = free;
         result[3] = Integer.valueOf(downloadable);
         // This int is copied through without being read; the protocol id follows it.
         writer.writeInt(stream.readInt());
         int protocolId = stream.readInt();
         isContent = 20007 == protocolId;
         result[2] = Boolean.valueOf(isContent);
         writer.writeInt(protocolId);

         // The rest of the stream is copied byte by byte, so readProtocol can later re-parse the
         // whole buffer from its first byte.
         while(true) {
            int read = stream.read();
            if(read == -1) {
               break;
            }

            writer.writeByte(read);
         }

         result[0] = writer.toByteArray();
      } catch (Exception e) {
         e.printStackTrace();
         return result;
      }

      // Only chapter-content replies (protocol 20007) are recorded, so onPageReady finds no entry
      // for other replies and treats both neighbour values as 0.
      if(isContent) {
         this.chapterInfos.put(Integer.valueOf(page), entry);
      }
      return result;
   }

   /**
    * Binds the shared ReaderController singleton to this loader: pages are pulled from this object
    * through loader, and the controller draws into this view. closeBook nulls bookLoader, so this
    * must run again before the loader is reused.
    */
   final void initBookLoader() {
      this.loader.setSource(this);
      ReaderController.autoSwitch = false;
      this.bookLoader = ReaderController.getInstance();
      this.bookLoader.setBook(this.loader);
      this.bookLoader.setView(this);
   }

   // Cached chapters are stored encoded with the configured cipher key.
   private DataInputStream readCachedChapter(int bookNo, int page) {
      // Returns null when PageCache gives no path, no cipher key is configured, the file is
      // missing or it cannot be opened. In each of those cases loadChapter falls back to the
      // network.
      String path = PageCache.getPagePath(this.activity, bookNo, page);
      if(path == null) {
         return null;
      }

      if(AppConfig.cipherKey == null) {
         return null;
      }

      File file = new File(path);
      ByteWriter writer = new ByteWriter();
      if(file.exists()) {
         FileInputStream fileStream = null;
         DataInputStream dataStream = null;

         try {
            fileStream = new FileInputStream(file);
            dataStream = new DataInputStream(fileStream);
            // The file is read in 10240-byte blocks. An IOException part way through is only
            // logged, and whatever was read so far is still decoded and returned.
            byte[] buffer = new byte[10240];

            try {
               while(true) {
                  int read = dataStream.read(buffer);
                  if(read == -1) {
                     break;
                  }

                  writer.writeBytes(buffer, read);
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

            // The whole file is decoded in memory, and the returned stream wraps that byte array
            // rather than the file, so the file streams can be closed in finally.
            byte[] decoded = XorCodec.xorDecode(writer.toByteArray(), AppConfig.cipherKey);
            return new DataInputStream(new ByteArrayInputStream(decoded));
         } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
         } finally {
            try {
               if(dataStream != null) {
                  dataStream.close();
               }

               writer.close();
               if(fileStream != null) {
                  fileStream.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }
      } else {
         return null;
      }

   }

   // The key under which PurchaseManager records this account's purchase of the whole book.
   private String getBuyKey() {
      return this.bookIdText + "@" + AppConfig.getAccount();
   }

   // Puts the page view into the reader's layout and redraws it.
   final void refreshPage() {
      if(this.pageView != null) {
         this.addPageViewToLayout();
         this.pageView.postInvalidate();
      }
   }

   /**
    * Creates the page view on the UI thread when there is none; otherwise it reapplies the current
    * theme. It then asks the controller to load the chapter and puts the view in the layout.
    */
   final void attachPageView() {
      if(this.pageView == null) {
         this.activity.runOnUiThread(new CreateViewTask(this));
      } else {
         ReadPageView.resolveTheme(this.activity);
         this.pageView.onThemeApplied(this.activity);
      }

      ReaderController current = this.bookLoader;
      this.pageView.getChildAt(0);
      this.bookLoader.loadChapter();
      this.refreshPage();
   }

   /**
    * Resolves the shelf record for the book, decides whether to prompt for the shelf, normalises
    * the page number and sends the first chapter request. Callers must have run initBookLoader
    * first.
    */
   private void initFromUrl(String url) {
      boolean ready = false;
      int shelfKey = ParamUtil.getInt(url, "bpky");
      // A nonzero bpky in the URL wins as the shelf id. Otherwise the current book is looked up by
      // the numeric bookIdText, with -1 used when that text is not numeric.
      if(shelfKey != 0) {
         this.bookId = shelfKey;
      } else {
         this.shelfBook = BookStore.getInstance().findCurrentBook(ParamUtil.getIntValue(this.bookIdText, -1));
         if(this.shelfBook != null) {
            this.bookId = this.shelfBook.shelfId;
         }
      }

      if(this.shelfBook == null) {
         this.shelfBook = BookStore.getInstance().findBookById((long)this.bookId);
      }

      // The shelf prompt is raised when the book has no shelf record or its record is in state 8;
      // dataReady is its opposite.
      this.shelfPrompt = this.shelfBook == null || this.shelfBook.state == 8;
      if(!this.shelfPrompt) {
         ready = true;
      }

      this.dataReady = ready;
      Integer fwi = parseIntParam(url, "fwi");
      if(fwi != null) {
         this.pendingFwi = fwi.intValue();
      }

      int page = ParamUtil.getInt(url, "p");
      int requestFunId = ParamUtil.getInt(url, "funid");
      // Page 0 becomes page 1, except for funid 4021 and 4010 requests, which keep their p value.
      if(page == 0 && 4021 != requestFunId && 4010 != requestFunId) {
         url = ParamUtil.putParam(url, "p", Integer.valueOf(1));
      }

      this.bookParams = url;
      this.showChapter(this.bookParams);
   }

   /**
    * Turns a URL into a plain chapter request (funid 4009) and drops auto, vs, tpbc and
    * isbookMark. Reusing bookParams then does not re-enter the purchase branch of onResponse,
    * which is keyed on 4010/4021, or the isbookMark reload in openReaderIfNeeded.
    */
   private static String buildBuyUrl(String url) {
      url = ParamUtil.setParam(url, "funid", Integer.valueOf(4009));
      url = ParamUtil.removeParam(url, "auto");
      url = ParamUtil.removeParam(url, "vs");
      url = ParamUtil.removeParam(url, "tpbc");
      return ParamUtil.removeParam(url, "isbookMark");
   }

   /**
    * Sets or strips ishtml to match AppConfig.isHtmlMode, then sends the request. The outcome
    * comes back through onResponse, onNoNetwork or onFailure.
    */
   private void loadHtmlPage(String url) {
      boolean htmlMode = AppConfig.isHtmlMode();
      if(htmlMode) {
         url = ParamUtil.putParam(url, "ishtml", Integer.valueOf(1));
      } else {
         url = ParamUtil.removeParam(url, "ishtml");
      }

      HttpRequestTask task = new HttpRequestTask(url);
      task.setListener(this);
      task.execute();
   }

   /**
    * Matches on the exact request URL and removes only the first match, so the same chapter can be
    * requested again.
    */
   private void removeRecentPage(String url) {
      if(this.recentPages != null && url != null && url.length() != 0) {
         int size = this.recentPages.size();

         for(int i = 0; i < size; ++i) {
            SortableItem item = (SortableItem)this.recentPages.get(i);
            if(item.label.equals(url)) {
               this.recentPages.remove(item);
               break;
            }
         }
      }

   }

   /**
    * Shows the add-to-shelf dialog (id -2043) at most once while shelfPrompt is raised. It returns
    * false, and shows nothing, when there is no page view yet.
    */
   public final boolean promptAddToShelf() {
      boolean shown;
      if(this.shelfPrompt && this.pageView != null) {
         FragmentHost host = (FragmentHost)this.activity;
         int message = R.string.add_to_bs;
         int title = R.string.tip_title;
         int confirm = R.string.add_to_bs_btn;
         int cancel = R.string.existread;
         host.showInputDialog(-2043, (View)null, message, title, confirm, cancel, "", "", true);
         this.shelfPrompt = false;
         shown = true;
      } else {
         shown = false;
      }

      return shown;
   }

   /**
    * Reports paidFlag, treating null (no chapter shown yet) as false.
    */
   @Override
   public final boolean isLocked() {
      boolean locked;
      if(this.paidFlag == null) {
         locked = false;
      } else {
         locked = this.paidFlag.booleanValue();
      }

      return locked;
   }

   public final boolean isDataReady() {
      return this.dataReady;
   }

   public final void setDataReady() {
      this.dataReady = true;
   }

   public final void setShelfPrompt() {
      this.shelfPrompt = true;
   }

   /**
    * Only FeeDialog.TAG is answered; it returns the 20008 response that onMessage stored in extra
    * before showing the loading dialog.
    */
   @Override
   public final Object getExtra(String key) {
      Object value;
      if(FeeDialog.TAG.equals(key)) {
         value = this.getExtra();
      } else {
         value = null;
      }

      return value;
   }

   /**
    * The parser calls this when a chapter fails. During readProtocol it deletes that chapter's
    * cached file and forgets its recent-request entry, so the next attempt goes to the network.
    * Outside a parse pendingChapterIndex is 0 and nothing happens.
    */
   @Override
   public final void onError() {
      if(this.pendingChapterIndex > 0) {
         Context context = this.activity;
         PageCache.deletePage(context, Integer.valueOf(this.bookIdText).intValue(), this.pendingChapterIndex);
         int chapter = this.pendingChapterIndex;
         if(this.recentPages != null) {
            int size = this.recentPages.size();
            int i = 0;

            while(true) {
               if(i >= size) {
                  break;
               }

               SortableItem item = (SortableItem)this.recentPages.get(i);
               if(item.sortKey == chapter) {
                  this.recentPages.remove(item);
                  break;
               }

               ++i;
            }
         }
      }

   }

   /**
    * Clears recentPages so that every chapter can be requested again after playback.
    */
   @Override
   public final void onPlay(int arg1, int arg2, int arg3, String text, float value, int arg4) {
      super.onPlay(arg1, arg2, arg3, text, value, arg4);
      if(this.recentPages != null) {
         this.recentPages.clear();
      }

   }

   /**
    * For a session-error funid, the same URL is resent as a direct user load (iprt=0, isuser=1).
    * Inside the reader this goes through initFromUrl under a loading dialog; anywhere else a
    * reader is started with it. Other URLs go to ProtocolActions.
    */
   @Override
   public final void onDialogResult(DialogInterface dialog, int which, int id, String url) {
      dialog.cancel();
      if(url != null && url.length() > 0) {
         int requestFunId = ParamUtil.getInt(url, "funid");
         if(ResultCodes.isSessionError(requestFunId)) {
            String userUrl = ParamUtil.putParam(ParamUtil.putParam(url, "iprt", Integer.valueOf(0)), "isuser", Integer.valueOf(1));
            if(this.activity instanceof BookReadActivity) {
                Activity host = this.activity;
                host.showDialog(ActivityDelegate.DIALOG_LOADING_NO_DIM);
                // A reader not at scroll page index 1 gets isbookMark=3, which makes
                // openReaderIfNeeded rebuild the book when the reply arrives.
                if(((BookReadActivity)this.activity).getScrollPageIndex() != 1) {
                    userUrl = ParamUtil.putParam(userUrl, "isbookMark", Integer.valueOf(3));
                }

                this.initFromUrl(userUrl);
            } else {
                BookReadActivity.startReadByUrl(this.activity, userUrl);
            }
         } else {
             ProtocolActions.handleUrlSimple((FragmentHost) this.activity, dialog, url);
         }
      }

   }

   /**
    * Works out the neighbouring chapter from the header data of the current one. entry.index holds
    * next_chapter and entry.pageCount holds last_chapter. Forward is loadable only when
    * next_chapter > 0. Backward is not loadable only when last_chapter < 0. Nothing runs while the
    * host reports action DIALOG_LOADING_NO_DIM handled, which is the dialog onDialogResult shows before reloading.
    */
   @Override
   public final void onPageReady(Token token, boolean forward, boolean userAction, boolean prefetch) {
      if (token != null && !((FragmentHost)this.activity).handleAction(ActivityDelegate.DIALOG_LOADING_NO_DIM)) {
         int chapter = token.getChapterIndex();
         // Example: chapter 5 going forward with next_chapter 6 gives target {6, 1}. With no
         // PageEntry, going back from chapter 1 gives {0, 1}, which the check below turns into the
         // first-chapter toast.
         int[] target = new int[2];
         PageEntry entry = (PageEntry)this.chapterInfos.get(chapter);
         int previous;
         int next;
         if (entry != null) {
            previous = entry.pageCount;
            next = entry.index;
         } else {
            next = 0;
            previous = 0;
         }

         int targetPage;
         int available;
         if (forward) {
            if (next > 0) {
               targetPage = chapter + 1;
               available = 1;
            } else if (next == 0) {
               targetPage = chapter + 1;
               available = 0;
            } else if (next < 0) {
               targetPage = chapter + 1;
               available = 0;
            } else {
               targetPage = -1;
               available = 1;
            }
         } else if (previous > 0) {
            targetPage = chapter - 1;
            available = 1;
         } else if (previous == 0) {
            targetPage = chapter - 1;
            available = 1;
         } else if (previous < 0) {
            targetPage = chapter - 1;
            available = 0;
         } else {
            targetPage = -1;
            available = 1;
         }

         target[0] = targetPage;
         target[1] = available;
         int page = target[0];
         boolean canLoad = (target[1] != 0);
         // A prefetch toward a neighbour marked unavailable is dropped silently, while a direct
         // turn still sends the request.
         if (prefetch && !canLoad) {
            return;
         }

         // A target of page 0 from a direct user turn means the book's edge: a toast is shown and
         // the reader's pending turn is reset (forward) or cleared (backward).
         if (userAction && !prefetch && page == 0) {
            Context context = this.activity;
            if (forward) {
                String text = context.getResources().getString(R.string.lastChptrAlready);
                showToast(text);
               ReadPageView readPageView = ReadPageView.getInstance();
               if (readPageView != null) {
                  readPageView.resetPending();
               }
            } else {
                String text = context.getResources().getString(R.string.firstChptrAlready);
                showToast(text);
               ReadPageView readPageView = ReadPageView.getInstance();
               if (readPageView != null) {
                  readPageView.clearPending();
               }
            }

            return;
         }

         if (page > 0) {
            if (userAction && !prefetch) {
               this.pendingFlag = false;
            }

            int bookNo = ParamUtil.getInt(this.bookParams, "bookid");
            // The request always carries isuser=1, so the reply goes through readProtocol; iprt=1
            // marks prefetches, and for those onResponse also queues further prefetching.
            String url = ParamUtil.putParam(ParamUtil.putParam(ParamUtil.putParam(ParamUtil.putParam(ParamUtil.buildUrl(4009), "bookid", Integer.valueOf(bookNo)), "p", Integer.valueOf(page)), "isuser", Integer.valueOf(1)), "iprt", Integer.valueOf(prefetch ? 1 : 0));
            this.showChapter(url);
         }
      }

   }

   /**
    * Forgetting the failed URL lets the same chapter be requested again. Only direct user requests
    * (isuser=1) show the network error on the UI thread; failed prefetches stay silent.
    */
   @Override
   public final void onNoNetwork(HttpRequestTask task) {
      this.showDialogNow();
      if(task != null) {
         this.removeRecentPage(task.getUrl());
      }

      if(1 == ParamUtil.getInt(task.getUrl(), "isuser")) {
         this.activity.runOnUiThread(new NetErrorTask(this));
      }

   }

   /**
    * Handles a chapter reply: a non-200 status or an unreadable entity counts as a network
    * failure. The header decides what follows: end-of-book handling, purchase bookkeeping,
    * caching, and finally the protocol parse for user requests.
    */
   @Override
   public final void onResponse(HttpRequestTask task, HttpResponse response) {
      if(response.getStatusLine().getStatusCode() != 200) {
         this.onNoNetwork(task);
      } else {
         DataInputStream stream;
         try {
            response.getEntity().getContentLength();
            stream = new DataInputStream(response.getEntity().getContent());
         } catch (Exception e) {
            e.printStackTrace();
            this.onNoNetwork(task);
            return;
         }

         String url = task.getUrl();
         int page = ParamUtil.getInt(url, "p");
         int isUser = ParamUtil.getInt(url, "isuser");
         Object[] header = this.parseChapterHeader(stream, page);
         byte[] body = (byte[])header[0];
         boolean finished = false;
         int requestedPage = ParamUtil.getInt(url, "p");

         // A requested page beyond a known total (> 0) ends loading with the last-chapter toast
         // and, when enabled, opens the ending screen. Example: totalChapters 40 and p=41 lands
         // here; with totalChapters -1 it never does.
         if(requestedPage > this.totalChapters && this.totalChapters > 0) {
            Activity act = this.activity;
            String text = act.getResources().getString(R.string.lastChptrAlready);
            this.showToast(text);
            finished = true;

            if(AppConfig.endingConfig.isEndingEnabled()) {
               String id = this.bookIdText;
               Intent intent = new Intent();
               intent.putExtra(ReadeEndingActivity.extraBookType, true);
               intent.putExtra(ReadeEndingActivity.extraBookId, id);
               intent.setClass(this.activity, ReadeEndingActivity.class);
               this.activity.startActivity(intent);
            }
         } else if(body == null && isUser == 1) {
            this.onNoNetwork(task);
         }

         // Reaching exactly the last chapter prefetches the ending data for this book.
         if(requestedPage == this.totalChapters && AppConfig.endingConfig.isEndingEnabled()) {
            ReadeEndingActivity.requestEndingByBookId(this.bookIdText);
         }

         if(!finished && body != null) {
            byte[] data = (byte[])header[0];
            int user = ParamUtil.getInt(url, "isuser");
            int chapter = ParamUtil.getInt(url, "p");
            int requestFunId = ParamUtil.getInt(url, "funid");
            int bookNo = Integer.parseInt(this.bookIdText);
            int prefetch = ParamUtil.getInt(url, "iprt");
            boolean isContent = (Boolean)(header[2] != null ? header[2] : Boolean.valueOf(false));
            int downloadable = (Integer)(header[3] != null ? header[3] : Integer.valueOf(0));

            if (isContent) {
               try {
                  // A chapter is written to the cache only when the header marks it downloadable
                  // and PurchaseManager has it pending; the pending mark is then cleared. Failures
                  // are only logged.
                  if(downloadable == 1 && PurchaseManager.getInstance().isChapterPending(bookNo, chapter)) {
                     PageCache.savePage(this.activity, bookNo, chapter, data);
                     PurchaseManager.getInstance().clearChapterPending(bookNo, chapter);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               PageOrderComparator comparator = new PageOrderComparator(this);

               try {
                  // Sorting uses PageOrderComparator; a failure leaves the list unsorted.
                  Collections.sort(this.recentPages, comparator);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               // Replies to 4010/4021 requests are purchases. A tpbc value starting with "1"
               // records a whole-book purchase for this account. Then funId returns to 4009, the
               // book goes on the shelf, and a broadcast_buy carrying the URL is sent.
               if(4010 == requestFunId || 4021 == requestFunId) {
                  if(ParamUtil.getString(url, "tpbc").startsWith("1")) {
                     PurchaseManager.getInstance().addBookKey(this.getBuyKey());
                     int purchasedId = Integer.parseInt(this.bookIdText);
                     PurchaseManager.getInstance().removeBookKey(purchasedId);
                  }

                  this.funId = 4009;
                  this.buying = true;
                  this.startReadingRecord();
                  if(!"上下滑屏".equals(AppConfig.scrollMode)) {
                     this.pageStatus = 1;
                  }

                  Intent broadcast = new Intent();
                  broadcast.setAction("broadcast_buy");
                  broadcast.putExtra("url", url);
                  this.activity.sendBroadcast(broadcast);
               }

               // When a new reader was started with this URL, that reader loads the chapter
               // itself, so this reply stops here.
               if(this.openReaderIfNeeded(this.activity, url)) {
                  return;
               }
            } else {
               // Non-content replies to prefetches are ignored.
               if(1 == prefetch) {
                  return;
               }

               // After closeBook, a non-content background reply marks the previous chapter's
               // next_chapter as -1, so onPageReady stops offering that forward prefetch.
               if(user == 0 && this.pageStatus == 0) {
                  PageEntry previous = (PageEntry)this.chapterInfos.get(Integer.valueOf(chapter - 1));
                  if(previous != null) {
                     previous.index = -1;
                  }

                  return;
               }

               if(4010 == requestFunId || 4021 == requestFunId) {
                  this.bookParams = buildBuyUrl(this.bookParams);
                  this.funId = 4009;
               }
            }

            // Only direct user requests are parsed into onMessage and onError; background replies
            // stop after caching.
            if(user == 1) {
               this.readProtocol(new DataInputStream(new ByteArrayInputStream(data)), chapter);
            }

            if(prefetch == 1) {
               // Prefetch continues from the reader's current chapter, which is taken by parsing
               // getPercentText as an int.
               int current = Integer.valueOf(this.getPercentText()).intValue();
               this.prefetchNextChapters(bookNo, current);
            }
         } else {
            this.removeRecentPage(url);
            this.showDialogNow();
         }
      }

   }

   /**
    * Dispatches parsed protocol messages. Chapter content (20007) becomes a Token for the reader,
    * a 30002 popup is shown as a dialog, and a 20008 reply opens the loading dialog unless one is
    * already open. Non-content messages are ignored once the activity is finishing.
    */
   @Override
   public final void onMessage(ProtocolResponse response) {
      if(response != null) {
         this.showDialogNow();
         int protocolId = response.getProtocolId();
         if(20007 == protocolId) {
            BookContentResponse content = (BookContentResponse)response;
            // A pending fwi from the launch URL overrides the chapter's own index once, for the
            // first chapter shown.
            if(this.pendingFwi != -1) {
               content.index = this.pendingFwi;
               this.pendingFwi = -1;
            }

            PageEntry entry = (PageEntry)this.chapterInfos.get(Integer.valueOf(content.getPid()));
            if(entry != null) {
               entry.label = content.getPname();
            }

            this.bookName = content.getBookName();
            // The shelf entry is renamed only when the server name is non-empty and differs from
            // the name stored in the record found by initFromUrl.
            if(this.bookName != null && this.bookName.length() > 0 && this.shelfBook != null && this.shelfBook.name.compareTo(this.bookName) != 0) {
               BookStore.getInstance().updateBookName(this.bookIdText, this.bookName);
            }

            // shelfBook is only needed for the first name comparison. Clearing it stops later
            // chapters from rewriting the store.
            this.shelfBook = null;
            if(this.buying) {
               this.buying = false;
               this.startReadingRecord();
            }

            int pid = content.getPid();
            this.prefetchNextChapters(content.getBookId(), pid);
            // Once paidFlag is set, a chapter in the other format is refused with an error toast.
            // If the book had been plain text, its downloaded files are deleted and the view is
            // refreshed through RefreshTask.
            if(this.paidFlag != null && this.paidFlag.booleanValue() != content.isHtml()) {
               this.showToast("非常抱歉，无法加载章节数据。错误代码r001");
               if(!this.paidFlag.booleanValue()) {
                  BookshelfManager.getInstance().deleteBookFiles(this.readActivity, ParamUtil.getIntValue(this.bookIdText, 0));
                  this.readActivity.runOnUiThread(new RefreshTask(this));
               }
            } else {
               int shelfId = this.bookId;
               Token token = new Token();
               token.setBookId(shelfId);
               // onPageReady reads the chapter number back from the chapter index.
               token.setChapterIndex(content.getPid());
               token.setIndex(0);
               token.label = content.getPname();
               token.columnIndex = content.index;
               // A column index of -1 (no fwi and none from the server) starts the chapter at
               // column 0.
               if(token.columnIndex == -1) {
                  token.columnIndex = 0;
               }

               token.lineIndex = 0;
               // HTML chapters (and book 224275 while DEBUG_DRAW is on) are parsed into an
               // Object[] by ContentLoader as token type 5; other chapters pass their text as type
               // 1.
               if(content.isHtml() || PageView.DEBUG_DRAW && content.getBookId() == 224275) {
                  this.paidFlag = true;
                  token.type = 5;
                  Activity host = this.activity;
                  String text = content.getContent();
                  int bookNo = content.getBookId();
                  content.getPid();
                  token.value = ContentLoader.loadChapter(host, text, bookNo);
                  // An empty first element means the chapter could not be parsed. Its cached file
                  // is deleted so a later attempt refetches it, but the token is still posted.
                  if(((List)((Object[])token.value)[0]).size() == 0) {
                     this.showToast("非常抱歉，解析第" + content.getPid() + "章失败");
                     PageCache.deletePage(this.activity, Integer.valueOf(this.bookIdText).intValue(), content.getPid());
                  }
               } else {
                  this.paidFlag = false;
                  token.type = 1;
                  token.value = content.getContent();
               }

               this.showBookLimitTip();
               this.activity.runOnUiThread(new ResultTask(this, token));
            }
         } else if(!this.activity.isFinishing()) {
            if(30002 == protocolId) {
               PopupPage popup = (PopupPage)response;
               this.activity.runOnUiThread(new ProtocolDialogTask(this, popup));
            } else if(20008 == protocolId && this.loadingDialog == null) {
               this.extra = response;
               this.activity.runOnUiThread(new ShowLoadingTask(this));
            }
         }
      }

   }

   /**
    * pendingChapterIndex is set only for the duration of the parse, so onError can tie a failure
    * to this chapter.
    */
   protected final void readProtocol(DataInputStream stream, int chapter) {
      this.pendingChapterIndex = chapter;
      ProtocolParser.parseWithCallback(stream, this);
      this.pendingChapterIndex = 0;
   }

   /**
    * Inside the reader, a request counts as cancelled once the activity is finishing; with any
    * other host it is cancelled only when there is no activity.
    */
   @Override
   public final boolean isCanceled() {
      boolean detached;
      if(this.activity != null && this.activity instanceof BookReadActivity) {
         detached = this.activity.isFinishing();
      } else {
         detached = this.activity == null;
      }

      return detached;
   }

   @Override
   public final void onFailure(HttpRequestTask task) {
      this.onNoNetwork(task);
   }

   /**
    * The controller is rebound before initFromUrl sends the first request, and paidFlag is reset
    * so the new book's first chapter chooses its format afresh.
    */
   @Override
   public final void openBook(String url) {
      this.initBookLoader();
      this.pageStatus = 1;
      this.paidFlag = null;
      this.initFromUrl(url);
   }

   /**
    * For buyall=1, strips that parameter, records the whole-book purchase for this account, puts
    * the book on the shelf and sends broadcast_buy. The returned URL no longer carries buyall, so
    * it can be reused without repeating this.
    */
   protected final String handleBuyAll(String url) {
      if(ParamUtil.getInt(url, "buyall") == 1) {
         url = ParamUtil.removeParam(url, "buyall");
         PurchaseManager.getInstance().addBookKey(this.getBuyKey());
         int bookNo = Integer.parseInt(this.bookIdText);
         PurchaseManager.getInstance().removeBookKey(bookNo);
         this.startReadingRecord();
         Intent broadcast = new Intent();
         broadcast.setAction("broadcast_buy");
         broadcast.putExtra("url", url);
         this.activity.sendBroadcast(broadcast);
      }

      return url;
   }

   /**
    * Returns the chapter name that onMessage stored for that chapter, or null before its content
    * has arrived; position is not used.
    */
   @Override
   public final String textAt(int chapter, int position) {
      String label = null;
      if(this.chapterInfos != null) {
         PageEntry entry = (PageEntry)this.chapterInfos.get(Integer.valueOf(chapter));
         label = entry != null ? entry.label : null;
      }

      return label;
   }

   /**
    * Ignores empty URLs and negative pages. A chapter already in recentPages is requested again
    * only for a direct user request; any other chapter is tried from the cache first and then
    * requested over HTTP.
    */
   protected final void showChapter(String url) {
      int defaultPage = 1;
      if(url != null && url.length() != 0) {
         int page = ParamUtil.getInt(url, "p");
         if(page >= 0) {
            SortableItem found = null;
            Iterator iterator = this.recentPages.iterator();
            while(iterator.hasNext()) {
               SortableItem item = (SortableItem)iterator.next();
               if(item.sortKey == page) {
                  found = item;
                  break;
               }
            }

            if(found != null) {
               // already requested: only a user request is sent again
               if(1 == ParamUtil.getInt(url, "isuser") && !this.loadChapter(url, page)) {
                  SortableItem item = new SortableItem();
                  item.label = url;
                  item.sortKey = page == 0 ? 1 : page;
                  this.addRecentPage(item);
                  this.loadHtmlPage(url);
               }
               return;
            }

            // The chapter is recorded in recentPages before the request goes out, so a second call
            // for the same page in the meantime is caught by the check above.
            if(!this.loadChapter(url, page)) {
               SortableItem item = new SortableItem();
               item.label = url;
               // Page 0 is recorded under sortKey 1, matching the page 1 that initFromUrl
               // substitutes.
               item.sortKey = page != 0 ? page : defaultPage;
               this.addRecentPage(item);
               this.loadHtmlPage(url);
            }
         }
      }
   }

   /**
    * Drops the per-chapter header data; the base class handles the rest of the teardown.
    */
   @Override
   public final void destroy() {
      super.destroy();
      this.chapterInfos.clear();
      System.gc();
   }

   /**
    * Does nothing once bookLoader is null, so repeat calls are harmless. Otherwise it sets
    * pageStatus to 0, resets and releases the controller and page view, and forgets recent
    * requests. initBookLoader must run before the loader is used again.
    */
   @Override
   public final void closeBook() {
      if(this.bookLoader != null) {
         this.pageStatus = 0;
         this.bookLoader.reset();
         this.releasePageView();
         this.bookLoader = null;
         this.toast.cancel();
         this.showDialogNow();
         if(this.recentPages != null) {
            this.recentPages.clear();
         }

         System.gc();
      }
   }

   /**
    * Returns the reader to full screen, and frees the loading-dialog slot when that dialog is the
    * one cancelled, so a later 20008 reply can open it again.
    */
   @Override
   public final void onCancel(DialogInterface dialog) {
      if(this.activity instanceof BookReadActivity) {
         Activity host = this.activity;
         AndroidUtils.setFullScreen(host, true);
      }

      if(this.loadingDialog == dialog) {
         this.loadingDialog = null;
      }

   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return false;
   }

   @Override
   public final byte getPageType() {
      return (byte)4;
   }

   @Override
   public final int getStyle() {
      return 1;
   }

   @Override
   public final String getChapterName() {
      return this.bookName;
   }

   @Override
   public final String getBookIdText() {
      return this.bookIdText;
   }
}
