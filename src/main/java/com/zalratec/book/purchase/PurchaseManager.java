package com.zalratec.book.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.download.cache.DirDownloadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's own record of books kept for offline reading: books the server sold as a whole and
 * books sent to download. A chapter of such a book is pending until ChapterLoader has written it
 * to the page cache. It only records what the server answered; it unlocks nothing by itself.
 */
public final class PurchaseManager {
	private static PurchaseManager instance = null;
	private static final String PREFS = "purchase_books";
	private static final String KEY_BOOKS = "books";

	private SharedPreferences prefs = null;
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
		if (prefs == null && context != null) {
			prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			bookKeys.addAll(prefs.getStringSet(KEY_BOOKS, new HashSet<String>()));
		}
	}

	public final void init(Context context) {
		attach(context);
	}

	private void save() {
		if (prefs != null) {
			prefs.edit().putStringSet(KEY_BOOKS, new HashSet<String>(bookKeys)).apply();
		}
	}

	/**
	 * The account changed: the record belonged to the previous one.
	 */
	public final synchronized void refresh() {
		bookKeys.clear();
		savedChapters.clear();
		save();
	}

	/**
	 * Forgets which chapters were written in this session.
	 */
	public final synchronized void clearAll() {
		savedChapters.clear();
	}

	/**
	 * Keeps a bought or free book for offline reading and queues its first chapter-list page.
	 */
	public final void downloadBook(int bookId, String title) {
		addBookKey(String.valueOf(bookId));
		DirDownloadManager.getInstance().cachePage(String.valueOf(bookId), 1);
	}

	public final synchronized void addBookKey(String key) {
		if (key != null && key.length() > 0 && bookKeys.add(key)) {
			save();
		}
	}

	/**
	 * After a whole-book purchase the book's chapters are written again, so the bought text
	 * replaces what was cached before.
	 */
	public final synchronized void removeBookKey(int bookId) {
		savedChapters.remove(Integer.valueOf(bookId));
	}

	public final synchronized boolean isChapterPending(int bookId, int chapter) {
		if (!bookKeys.contains(String.valueOf(bookId))) {
			return false;
		}
		Set<Integer> saved = savedChapters.get(Integer.valueOf(bookId));
		return saved == null || !saved.contains(Integer.valueOf(chapter));
	}

	public final synchronized void clearChapterPending(int bookId, int chapter) {
		Set<Integer> saved = savedChapters.get(Integer.valueOf(bookId));
		if (saved == null) {
			saved = new HashSet<Integer>();
			savedChapters.put(Integer.valueOf(bookId), saved);
		}
		saved.add(Integer.valueOf(chapter));
	}
}
