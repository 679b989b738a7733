package com.zalratec.book.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.download.cache.DirDownloadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's own record of bought books and of the chapters still to be kept for offline reading.
 * Every chapter of a session is pending until ChapterLoader has written it to the page cache; the
 * server alone decides what content it sends, so nothing here unlocks a chapter.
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
	 * Records a bought or free book sent to download and queues its first chapter-list page.
	 */
	public final void downloadBook(int bookId, String title) {
		addBookKey(String.valueOf(bookId));
		DirDownloadManager.getInstance().cachePage(String.valueOf(bookId), 1);
	}

	/**
	 * Records a book under a key: its id, or the key of an account's whole purchase.
	 */
	public final synchronized void addBookKey(String key) {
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
