/*
 * Keeps a persisted set of book keys in SharedPreferences, plus an in-memory record per session of
 * which chapters have been written to the page cache. downloadBook records the key and asks
 * DirDownloadManager for the chapter list. Its BookDownload callback queues the remaining list
 * pages, then works on a RequestManager thread, fetching each chapter that PageCache lacks and
 * storing a response only when its header allows download. Keys added before attach stay in memory
 * and are written by the first save after it. The shared record is guarded by the singleton's
 * monitor; BookDownload keeps its own unsynchronised counters.
 */
package com.zalratec.book.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.reader.PageCache;
import com.download.cache.DirDownloadManager;
import com.download.cache.PageCallback;
import com.norrobex.AppConfig;
import com.norrobex.image.ParamUtil;
import com.norrobex.request.HttpRequestTask;
import com.norrobex.request.RequestListener;
import com.norrobex.request.RequestManager;
import com.zalratec.app.common.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;

/**
 * The app's own record of bought books and of the chapters still to be kept for offline reading.
 * Every chapter of a session is pending until ChapterLoader has written it to the page cache; the
 * server alone decides what content it sends, so nothing here unlocks a chapter.
 */
public final class PurchaseManager {
	/**
	 * Created lazily, under the class lock, in getInstance.
	 */
	private static PurchaseManager instance = null;
	private static final String PREFS = "purchase_books";
	private static final String KEY_BOOKS = "books";

	/**
	 * Null until attach runs; while it is null, save does nothing.
	 */
	private SharedPreferences prefs = null;
	/**
	 * In-memory copy of the stored string set; save writes it whole after every real change.
	 */
	private final Set<String> bookKeys = new HashSet<String>();
	/** Chapters written to the cache in this session, per book. */
	private final Map<Integer, Set<Integer>> savedChapters = new HashMap<Integer, Set<Integer>>();

	private PurchaseManager() {
	}

	public static synchronized PurchaseManager getInstance() {
		if (instance == null) {
			instance = new PurchaseManager();
		}
		return instance;
	}

	/**
	 * Loads the saved record; later calls with a context keep the first one.
	 */
	public final synchronized void attach(Context context) {
		// The first non-null context wins. The prefs come from the application context, so no
		// activity is held.
		if (prefs == null && context != null) {
			prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			// Merges the stored keys into any that were added before attach, so the next save
			// writes both.
			bookKeys.addAll(prefs.getStringSet(KEY_BOOKS, new HashSet<String>()));
		}
	}

	public final void init(Context context) {
		attach(context);
	}

	private void save() {
		if (prefs != null) {
			// A copy is stored because SharedPreferences expects a set it was given not to change
			// afterwards, and bookKeys keeps changing; apply writes in the background.
			prefs.edit().putStringSet(KEY_BOOKS, new HashSet<String>(bookKeys)).apply();
		}
	}

	/**
	 * The account changed: chapters are written again, as the new account may be sent other
	 * content. Purchase keys carry their account, so the record stays.
	 */
	public final synchronized void refresh() {
		savedChapters.clear();
	}

	/**
	 * Forgets which chapters were written in this session.
	 */
	public final synchronized void clearAll() {
		savedChapters.clear();
	}

	/**
	 * Records a bought or free book sent to download and keeps it for offline reading: the
	 * chapter list through DirDownloadManager, then the text of each chapter, as the reader
	 * requests and stores it. Only what the server sends as a chapter's content is stored, so a
	 * paid chapter that is not bought stays as it is. Everything is kept on the SD card, as the
	 * chapter list is.
	 */
	public final void downloadBook(int bookId, String title) {
		// The key is recorded even when no SD card is ready, so the book stays in the record; only
		// the download is skipped then.
		addBookKey(String.valueOf(bookId));
		if (StoragePaths.isSdCardReady()) {
			DirDownloadManager.getInstance().cacheRange(String.valueOf(bookId), 1, -1, new BookDownload(bookId));
		}
	}

	/**
	 * Records a book under a key: its id, or the key of an account's whole purchase.
	 */
	public final synchronized void addBookKey(String key) {
		// Null and empty keys are ignored. Set.add returns false for a duplicate, so the prefs are
		// written only when the set really changes.
		if (key != null && key.length() > 0 && bookKeys.add(key)) {
			save();
		}
	}

	/**
	 * Drops the plain id key, e.g. once the whole purchase is recorded under its own key.
	 */
	public final synchronized void removeBookKey(int bookId) {
		if (bookKeys.remove(String.valueOf(bookId))) {
			save();
		}
	}

	public final synchronized boolean isChapterPending(int bookId, int chapter) {
		Set<Integer> saved = savedChapters.get(Integer.valueOf(bookId));
		// A book with no record yet counts every chapter as pending.
		return saved == null || !saved.contains(Integer.valueOf(chapter));
	}

	public final synchronized void clearChapterPending(int bookId, int chapter) {
		Set<Integer> saved = savedChapters.get(Integer.valueOf(bookId));
		if (saved == null) {
			// The set for a book is created when its first chapter is marked.
			saved = new HashSet<Integer>();
			savedChapters.put(Integer.valueOf(bookId), saved);
		}
		saved.add(Integer.valueOf(chapter));
	}

	/**
	 * Takes the first page of a book's chapter list, stored or fetched, whichever comes first;
	 * queues the list's other pages and fetches the chapters not stored yet one after another on
	 * a RequestManager thread, until one fails.
	 */
	private static final class BookDownload implements PageCallback, RequestListener, Runnable {
		private final int bookId;
		/**
		 * Chapter count from the first list page that reports one. It stays 0 until then, and once
		 * set it makes later pages be ignored.
		 */
		private int total = 0;
		/**
		 * Set by any failure callback and read by run's loop test, so the first failed request
		 * stops the remaining fetches.
		 */
		private boolean failed = false;

		BookDownload(int bookId) {
			this.bookId = bookId;
		}

		@Override
		public void onPageReady(int errorType, String book, int total, int start, int count, List chapterIds, List chapterTypes, String updateTime) {
			// Skips errors, a zero total and every page after the first one accepted. A stored
			// page and a fetched page may both arrive, and only the first one that carries a total
			// starts the work.
			if (errorType != 0 || this.total > 0 || total <= 0) {
				return;
			}
			this.total = total;
			// List page starts go up by 30 from 31, so a total of 75 queues 31 and 61, while the
			// block that starts at 1 is the one just handled.
			for (int page = 31; page <= total; page += 30) {
				DirDownloadManager.getInstance().cachePage(book, page);
			}
			// The chapter fetches run in run() on a RequestManager thread, not on the thread that
			// delivered the list page.
			RequestManager.getInstance().execute(this);
		}

		@Override
		public void run() {
			// The activity only matters without an SD card, which downloadBook rules out.
			for (int page = 1; page <= total && !failed; page++) {
				// Chapters already in the cache are skipped, so downloading the same book again
				// fetches only what is missing; chapter numbers run from 1 to total.
				if (!PageCache.hasPage(null, bookId, page)) {
					// the reader's background request for a chapter
					String url = ParamUtil.putParam(ParamUtil.putParam(ParamUtil.putParam(ParamUtil.putParam(ParamUtil.buildUrl(4009), "bookid", Integer.valueOf(bookId)), "p", Integer.valueOf(page)), "isuser", Integer.valueOf(0)), "iprt", Integer.valueOf(1));
					if (AppConfig.isHtmlMode()) {
						url = ParamUtil.putParam(url, "ishtml", Integer.valueOf(1));
					}
					HttpRequestTask task = new HttpRequestTask(url);
					task.setListener(this);
					// run() is called directly, so the requests go one at a time on this thread
					// and failed is already set before the next loop test.
					task.run();
				}
			}
		}

		/**
		 * Stores the answer as ChapterLoader does: only chapter content (20007) that the header
		 * lets be downloaded, under the chapter's number.
		 */
		@Override
		public void onResponse(HttpRequestTask task, HttpResponse response) {
			// Any status other than 200 stops the whole run.
			if (response.getStatusLine().getStatusCode() != 200) {
				failed = true;
				return;
			}
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				InputStream in = response.getEntity().getContent();
				byte[] buffer = new byte[8192];
				// The whole body is buffered because it is parsed here and then saved byte for
				// byte.
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					bytes.write(buffer, 0, n);
				}
				byte[] data = bytes.toByteArray();
				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
				// The body must open with two fixed marker strings; a body without them is skipped
				// without setting failed, so the run goes on.
				if (!"examplesoft".equals(stream.readUTF()) || !"norrobex".equals(stream.readUTF())) {
					return;
				}
				int downloadable = 0;
				// The header is a count followed by that many key/value string pairs. Only
				// isdown_content is used, and if the key is missing, downloadable stays 0 and
				// nothing is saved.
				for (int i = stream.readInt(); i > 0; i--) {
					String key = stream.readUTF();
					String value = stream.readUTF();
					if ("isdown_content".equals(key)) {
						downloadable = ParamUtil.getIntValue(value, 0);
					}
				}
				// One int after the header is read and not used; the int after it is the content
				// type.
				stream.readInt();
				if (downloadable == 1 && stream.readInt() == 20007) {
					// The chapter number is read back from the p parameter that run put into the
					// task's URL.
					PageCache.savePage(null, bookId, ParamUtil.getInt(task.getUrl(), "p"), data);
				}
			} catch (Exception e) {
				// A body that ends early makes DataInputStream throw EOFException, which lands
				// here and ends the run like a network failure.
				e.printStackTrace();
				failed = true;
			}
		}

		@Override
		public void onNoNetwork(HttpRequestTask task) {
			failed = true;
		}

		@Override
		public void onFailure(HttpRequestTask task) {
			failed = true;
		}
	}
}
