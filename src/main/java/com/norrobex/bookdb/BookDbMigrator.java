package com.norrobex.bookdb;

import android.database.sqlite.SQLiteDatabase;

import com.galvirio.reader.Book;
import com.galvirio.reader.BookManager;
import com.galvirio.reader.FilePageSource;
import com.galvirio.reader.core.model.ReadMark;
import com.norrobex.data.cache.BookDao;
import com.norrobex.data.cache.LastRead;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.startpage.StartActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies books, bookmarks and last reads from the old tables into BookStore at most once per
 * process.
 */
public final class BookDbMigrator {
	public static boolean migrated = false;

	private static void notifyFinished(StartActivity activity) {
		if (activity != null) {
			activity.startLoading();
		}
	}

	/**
	 * Moves books, bookmarks and last reads from the old norrobex.db tables
	 * into the current store and drops the old tables afterwards.
	 * Only notifies the activity if the old books table does not exist.
	 */
	public static void migrate(StartActivity activity) {
		if (migrated) {
			notifyFinished(activity);
			return;
		} else {
			// The flag is set before any work, so a failed run is not retried until the process
			// restarts.
			migrated = true;
		}

		// With no old books table there is nothing to move; the activity is notified at once.
		if (!BookDao.getInstance().hasTable("data/data/jb.activity.mbook/norrobex.db", "books")) {
			notifyFinished(activity);
			return;
		}

		try {
			SQLiteDatabase database = activity.openOrCreateDatabase("NORROBEX", 0, null);
			// This database version decides how old rows are read and whether bookmark positions
			// are recalculated (version 37 or lower).
			int dbVer = database.getVersion();		
			database.close();
			
			List<BookRecord> oldRecords = BookDao.getInstance().getBooks(dbVer);
			Map<Integer, Integer> shelfIds = new HashMap<Integer, Integer>();
			Map<Integer, BookRecord> brs = new HashMap<Integer, BookRecord>();
			BookStore store = BookStore.getInstance();
			if (oldRecords.size() != 0) {
				for (BookRecord record : oldRecords) {
					int bookId = (int) store.addBookIfAbsent(record);
					// Both maps are keyed by the old shelfId; shelfIds maps it to the book id
					// returned by BookStore.
					shelfIds.put(record.shelfId, bookId);
					brs.put(record.shelfId, record);
				}
				List<ReadMark> marks = BookDao.getInstance().getBookmarks();
				if (marks.size() != 0) {
					for (ReadMark mark : marks) {
						// Here mark.chapterId still holds the old shelf id. Bookmarks for books
						// that were not migrated are skipped.
						Integer bookId = shelfIds.get(mark.chapterId);
						if (bookId == null) {
							continue;
						}
						BookRecord record = brs.get(mark.chapterId);
						// Bookmarks from database version 37 or older get their positions adjusted
						if (record != null && dbVer <= 37) {
							if (record.type == 2 || record.type == 3) {
								Book book = BookManager.getInstance().getBook(record.shelfId, 
										record.type, record.path);
								// If the book cannot be opened, the bookmark is dropped rather
								// than saved with an unadjusted position.
								if (book == null) {
									continue;
								}
								mark.progress = book.getProgress(mark.chapterIndex, mark.charIndex);
								if (record.type == 3) {
									FilePageSource fps = (FilePageSource) book;
									if (fps.pageType == 1) {
										mark.chapterIndex = -1;
										mark.segmentId = -1;
									} else if (fps.pageType == 2) {
										mark.segmentId = 0;
										mark.charIndex = 0;
										if (record.segmentId != 0) {
											record.segmentId = 0;
											store.updateChapter(bookId, record.chapterId);
										}
									}	
								}
							} else if (record.type == 1 && mark.segmentId == -1) {
								mark.segmentId = 0;
								if (record.segmentId == -1) {
									record.segmentId = 0;
									store.updateChapter(bookId, record.chapterId);
								}
							}
						}
						// chapterId is reused to carry the new book id into updateProgress.
						mark.chapterId = bookId;
						store.updateProgress(mark.chapterId, mark.text, 
								mark.chapterIndex, mark.charIndex, mark.progress, mark.segmentId);
					}
				}
				List<LastRead> lrs = BookDao.getInstance().getLastReads();
				if (lrs.size() != 0) {
					for (LastRead lr : lrs) {
						Integer bookId = shelfIds.get(lr.bkId);
						if (bookId == null) {
						    continue;
						}
						store.insertLastRead(bookId, lr.lrTime);
					}
				}
				// Set only when at least one old book was found.
				BookshelfManager.getInstance().setUploadNetBook(true);
			}
			// The old tables are dropped only once all their rows are copied, so a failed run
			// keeps them for the next start.
			BookDao.getInstance().dropTable("books");
			BookDao.getInstance().dropTable("lastreads");
			BookDao.getInstance().dropTable("bookmarks");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path past the table check, including after an exception.
			notifyFinished(activity);
		}
	}
}
