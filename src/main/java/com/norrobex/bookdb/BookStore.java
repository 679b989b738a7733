/*
 * Stores a book library in the SQLite file books.db: book rows with their reading position,
 * bookmarks, a recently-read list and cached hot-search entries. Callers take the single instance
 * from getInstance and must call openDatabase first, because every method uses db directly; on a
 * new file openDatabase builds the tables. Write methods share lazily compiled statements guarded
 * by the instance lock, while queries build raw SQL and read SELECT * columns by position. Books
 * added by id are stored with the path ggbooknet/ plus that id and a ggnum tag ('999', '123' or
 * the current AppConfig value) that decides which shelf and recent lists show them.
 */
package com.norrobex.bookdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galvirio.reader.Book;
import com.galvirio.reader.core.model.Chapter;
import com.galvirio.reader.core.model.ReadMark;
import com.norrobex.AppConfig;
import com.norrobex.search.HotSearchItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BookStore  {
	private final int schemaVersion;
	private static BookStore instance; 
	/**
	 * Each statement is compiled the first time its method runs and then reused. Every method that
	 * binds and runs one is synchronized, so two threads cannot overwrite each other's bindings.
	 */
	SQLiteStatement insertBookStatement; 

	SQLiteStatement updateReadPositionStatement; 


	SQLiteStatement updateCoverPathStatement; 
	SQLiteStatement updateBookNameStatement; 
	SQLiteStatement updateProgressStatement; 
	SQLiteStatement updateBookTypeStatement; 
	SQLiteStatement updateChapterStatement; 
	SQLiteStatement deleteBookStatement; 
	
	SQLiteStatement updateCoverLoadStateStatement; 
	
	SQLiteStatement insertBookmarkStatement; 
	SQLiteStatement deleteBookmarkStatement; 
	
	SQLiteStatement insertLastReadStatement; 
	SQLiteStatement deleteLastReadStatement; 
	SQLiteStatement updateLastReadTimeStatement; 

	/**
	 * Package-visible, together with db, so HotSearchInserter can compile and reuse it.
	 */
	SQLiteStatement insertHotSearchStatement; 
	SQLiteStatement deleteHotSearchStatement; 

	/**
	 * Null until openDatabase runs; every query and statement goes through it.
	 */
	SQLiteDatabase db;
	
	private BookStore() {
		schemaVersion = 1;
		insertBookStatement = null;
		updateReadPositionStatement = null;
		updateCoverPathStatement = null;
		updateBookNameStatement = null;
		updateProgressStatement = null;
		updateBookTypeStatement = null;
		updateChapterStatement = null;
		deleteBookStatement = null;
		updateCoverLoadStateStatement = null;
		
		insertBookmarkStatement = null;
		deleteBookmarkStatement = null;
		
		insertLastReadStatement = null;
		deleteLastReadStatement = null;
		updateLastReadTimeStatement = null;

		insertHotSearchStatement = null;
		deleteHotSearchStatement = null;
	}

	/**
	 * Inserts a Books row under the given ggnum and returns its new bk_id. executeInsert returns
	 * -1 when no row is written; for example, a null ggnum breaks the NOT NULL rule and OR IGNORE
	 * skips the row. bk_id is not bound, so SQLite assigns it. Nothing here looks for a stored row
	 * with the same path, so addNorroBex and addBookOfType look the book up first.
	 */
	private synchronized long insertBook(BookRecord book,String ggnum) {
		if (insertBookStatement == null) {
			insertBookStatement = db.compileStatement("INSERT OR IGNORE INTO Books (bc_id,bk_name,bk_path,bk_type,cover_path,rd_time,rd_text,rd_chapterId,rd_charIndex,rd_progress,name_order,pinyin,coverLoadState,rd_segmentId,bk_kind,exist_bm,zoom,ggnum) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		}
		// The field-to-column mapping that every SELECT * reader mirrors: bookId goes to bc_id,
		// imageUrl to cover_path, addedDate to rd_time, author to rd_text, version to name_order,
		// extra to pinyin, order to coverLoadState and state to bk_kind.
		insertBookStatement.bindLong(1, book.bookId);
		DbUtils.bindStringOrNull(insertBookStatement, 2, book.name);
		// bindString rejects null, so book.path must be set.
		insertBookStatement.bindString(3, book.path);
		insertBookStatement.bindLong(4, book.type);
		DbUtils.bindStringOrNull(insertBookStatement, 5, book.imageUrl);
		DbUtils.bindDateOrNull(insertBookStatement, 6, book.addedDate);
		DbUtils.bindStringOrNull(insertBookStatement, 7, book.author);
		insertBookStatement.bindLong(8, book.chapterId);
		insertBookStatement.bindLong(9, book.charIndex);
		insertBookStatement.bindDouble(10, book.progress);
		insertBookStatement.bindLong(11, book.version);
		DbUtils.bindStringOrNull(insertBookStatement, 12, book.extra);
		insertBookStatement.bindLong(13, book.order);
		insertBookStatement.bindLong(14, book.segmentId);
		insertBookStatement.bindLong(15, book.state);
		insertBookStatement.bindLong(16, book.flagBits);	// exist_bm
		insertBookStatement.bindDouble(17, book.scale);	// zoom
		DbUtils.bindStringOrNull(insertBookStatement, 18, ggnum);
		return insertBookStatement.executeInsert();
	}
	
	/**
	 * Finds the row for one id under one ggnum by matching the path; for example, bookId 42 gives
	 * 'ggbooknet/42'. Only the first match is read, and null is returned when nothing matches.
	 * Unlike findBookById and queryBooks, it leaves the prefix on path.
	 */
	private BookRecord findBookByPath(int bookId,String ggnum) {
		String path="ggbooknet/"+bookId;
		Cursor cursor = db.rawQuery("SELECT * FROM Books WHERE bk_path = '" + path + "' and ggnum = '"+ggnum+"'", null);
		BookRecord book = null;
		if(cursor.moveToNext()) {
			book = new BookRecord();
			// Indexes follow the CREATE TABLE order: 0 is bk_id, read into shelfId; 1 is bc_id,
			// read into bookId; 18 is ggnum.
			book.shelfId = cursor.getInt(0);
			book.bookId = cursor.getInt(1);
			book.name = cursor.getString(2);
			book.path = cursor.getString(3);
			book.type = cursor.getInt(4);
			book.imageUrl = cursor.getString(5);
			book.addedDate = DbUtils.readDate(cursor, 6);
			book.author = cursor.getString(7);
			book.chapterId = cursor.getInt(8);
			book.charIndex = cursor.getInt(9);
			book.progress = cursor.getFloat(10);
			book.version = cursor.getInt(11);
			book.extra = cursor.getString(12);
			book.order = cursor.getInt(13);
			book.segmentId = cursor.getInt(14);
			book.state = cursor.getInt(15);
			book.flagBits = cursor.getInt(16);
			book.scale = cursor.getFloat(17);
			book.ggNum = cursor.getString(18);
		}
		cursor.close();
		return book;
	}
	
	public static BookRecord newBook(String name, String fileName, int kind) {
		BookRecord book = new BookRecord(name, fileName, kind);
		return book;
	}

	private static BookRecord newBookOfType(String name, String path, String imageUrl, int type) {
		BookRecord book = new BookRecord(name, path, imageUrl, type);
		return book;
	}

	/**
	 * Lazily creates the one shared instance; openDatabase must still be called on it before use.
	 */
	public static BookStore getInstance() {
		if(instance == null)
			instance = new BookStore();
		return instance;
	}

	/**
	 * Reads every Books row matching the where text, newest rd_time first, and strips the
	 * ggbooknet/ prefix from each path. An empty where text reads all rows. With hasBooK8 true,
	 * rows of type 8 are left out; with false, every row is kept.
	 */
	private List queryBooks(String where,boolean hasBooK8) {
		List list = new ArrayList();
		Cursor cursor = db.rawQuery("SELECT * FROM Books " + where + " ORDER BY rd_time DESC", null);
		while(cursor.moveToNext()) {
			BookRecord book = new BookRecord();
			book.shelfId = cursor.getInt(0);
			book.bookId = cursor.getInt(1);
			book.name = cursor.getString(2);
			book.path = cursor.getString(3);
			book.type = cursor.getInt(4);
			book.imageUrl = cursor.getString(5);
			book.addedDate = DbUtils.readDate(cursor, 6);
			book.author = cursor.getString(7);
			book.chapterId = cursor.getInt(8);
			book.charIndex = cursor.getInt(9);
			book.progress = cursor.getFloat(10);
			book.version = cursor.getInt(11);
			book.extra = cursor.getString(12);
			book.order = cursor.getInt(13);
			book.segmentId = cursor.getInt(14);
			book.state = cursor.getInt(15);
			book.flagBits = cursor.getInt(16);
			book.scale = cursor.getFloat(17);
			book.ggNum = cursor.getString(18);
			if(!hasBooK8 || book.type != 8){
				stripPathPrefix(book);
				list.add(book);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Turns a stored path such as ggbooknet/42 into 42; other paths are left as stored.
	 */
	private static void stripPathPrefix(BookRecord book) {
		if(book.path.startsWith("ggbooknet/")) {
			book.path = book.path.substring("ggbooknet/".length());
		}
	}


	/**
	 * An entry counts only if its row exists and its ggnum is 999, 123 or the current AppConfig
	 * value. A null book gives false, so LastReads ids whose Books row is gone are dropped.
	 */
	private static boolean isValidBook(BookRecord book) {
		boolean result = false;
		if(book != null && ("999".equals(book.ggNum)
							|| "123".equals(book.ggNum)
							||(AppConfig.getGgNum() != null && AppConfig.getGgNum().equals(book.ggNum)))) {
			result = true;
		}
		return result;
	}

	/**
	 * Stamps the current time on the LastReads rows of one bk_id. When no such row exists it
	 * changes nothing, which is why updateProgress checks first and inserts instead.
	 */
	private synchronized void updateLastReadTime(long bookId) {
		if(updateLastReadTimeStatement == null) {
			updateLastReadTimeStatement = db.compileStatement("UPDATE OR IGNORE LastReads SET lr_time = ? WHERE lr_bk_id = ?");
		}
		DbUtils.bindDateOrNull(updateLastReadTimeStatement, 1, new Date());
		updateLastReadTimeStatement.bindLong(2, bookId);
		updateLastReadTimeStatement.execute();
	}

	/**
	 * Shelf books tagged 123 or with the current ggnum, type 8 excluded.
	 */
	private List queryDefaultBooks(){
		return queryBooks("where ggnum = '123' or ggnum = '" + AppConfig.getGgNum() + "'",true);
	}

	/**
	 * Returns bk_id values from LastReads, most recently read first.
	 */
	private List queryLastReadIds() {
	

		List result = new ArrayList();
		Cursor cursor = db.rawQuery("SELECT lr_bk_id FROM LastReads ORDER BY lr_time DESC", null);
		while(cursor.moveToNext()) {
			result.add(Integer.valueOf(cursor.getInt(0)));
		}
		cursor.close();
		return result;
	}

	/**
	 * Adds a bookmark stamped with the current time and returns its bm_id. bookId is the Books
	 * primary key bk_id, which the delete trigger matches when the book is removed.
	 */
	public final synchronized long insertBookmark(int bookId, int chapterId, int segmentId, int charIndex, float progress, String text) {
		if(insertBookmarkStatement == null) {
			insertBookmarkStatement = db.compileStatement("INSERT OR IGNORE INTO Bookmarks (bk_id, estab_time, rd_text, rd_chapterId, rd_charIndex, rd_progress, rd_segmentId) VALUES (?,?,?,?,?,?,?)");
		}
		insertBookmarkStatement.bindLong(1, bookId);
		DbUtils.bindDateOrNull(insertBookmarkStatement, 2, new Date());
		DbUtils.bindStringOrNull(insertBookmarkStatement, 3, text);
		insertBookmarkStatement.bindLong(4, chapterId);
		insertBookmarkStatement.bindLong(5, charIndex);
		insertBookmarkStatement.bindDouble(6, progress);
		insertBookmarkStatement.bindLong(7, segmentId);
		long id = insertBookmarkStatement.executeInsert();
		return id;
	}

	/**
	 * Looks for the book among rows tagged 999 and returns its bk_id if found. Otherwise it
	 * inserts the book as type 6 with state 1 and ggnum 999 and returns the new bk_id. Only sgl
	 * mode shows these rows in queryShelfBooks and findCurrentBook, and updateBookName and
	 * updateCoverPath skip them.
	 */
	public final long addNorroBex(int bookId, String name, String imageUrl)   {
		String ggnum = "999";
		BookRecord result = findBookByPath(bookId,ggnum);
		if(result == null) {
			BookRecord book = newBookOfType(name, "ggbooknet/" + bookId, imageUrl,6);
			book.state = 1;
			return insertBook(book,ggnum);
		} else {
			return  result.shelfId;
		}
	}
	
	/**
	 * Returns the bk_id that findCurrentBook finds. On a miss it inserts a new record of the given
	 * type with state 1 and leaves the choice of ggnum tag to addBookIfAbsent.
	 */
	public final long addBookOfType(int bookId, String name, String imageUrl, int type)   {
		BookRecord result = findCurrentBook(bookId);
		if(result == null) {
			BookRecord book = newBookOfType(name, "ggbooknet/" + bookId, imageUrl,type);
			book.state = 1;
			return addBookIfAbsent(book);
		} else {
			return  result.shelfId;
		}
	}
	

	/**
	 * Adds a LastReads entry for one bk_id. A null date is bound as NULL, which breaks lr_time's
	 * NOT NULL rule, so OR IGNORE skips the row and executeInsert returns -1.
	 */
	public final synchronized long insertLastRead(long bookId, Date lastRead) {
		
		if(insertLastReadStatement == null) {
			insertLastReadStatement = db.compileStatement("INSERT OR IGNORE INTO LastReads (lr_time, lr_bk_id) VALUES (?,?)");
		}
		DbUtils.bindDateOrNull(insertLastReadStatement, 1, lastRead);
		insertLastReadStatement.bindLong(2, bookId);
		return insertLastReadStatement.executeInsert();
	}
	

	/**
	 * No lookup is made here. A missing or empty ggnum becomes 123 when Book.isFileFormat
	 * accepts the type, otherwise the current ggnum. The record's own ggNum is left unchanged.
	 */
	public final long addBookIfAbsent(BookRecord book) {
		String ggnum = book.ggNum;
		if(ggnum == null || ggnum.length() == 0){
			if(Book.isFileFormat(book.type)){
				ggnum = "123";
			}else{
				ggnum = AppConfig.getGgNum();
			}
		}
		// Each call adds a new row, even when the path is already stored.
		return insertBook(book,ggnum);
	}
	
	/** 
	 * @return the stored record of the book, or null when the book is not in the library
	 */ 
	public final BookRecord findCurrentBook(int bookId){		

		// Searches the current ggnum first. Only in sgl mode does a miss fall back to rows tagged
		// 999, the tag addNorroBex writes; rows tagged 123 are not searched.
		BookRecord  result = findBookByPath(bookId, AppConfig.getGgNum());
		if(result == null){
			if("sgl".equals(AppConfig.getMode())) {
				result = findBookByPath(bookId, "999");
			}
		}
		return result;
	}
	/**
	 * Looks up by bk_id, the primary key read into shelfId, not by bc_id. It strips the ggbooknet/
	 * prefix from path and returns null when no row has that id.
	 */
	public final BookRecord findBookById(long bookId) {
		Cursor cursor = db.rawQuery("SELECT * FROM Books WHERE bk_id = '" + bookId + "'", null);
		BookRecord book = null;
		if(cursor.moveToNext()) {
			book = new BookRecord();
			book.shelfId = cursor.getInt(0);
			book.bookId = cursor.getInt(1);
			book.name = cursor.getString(2);
			book.path = cursor.getString(3);
			book.type = cursor.getInt(4);
			book.imageUrl = cursor.getString(5);
			book.addedDate = DbUtils.readDate(cursor, 6);
			book.author = cursor.getString(7);
			book.chapterId = cursor.getInt(8);
			book.charIndex = cursor.getInt(9);
			book.progress = cursor.getFloat(10);
			book.version = cursor.getInt(11);
			book.extra = cursor.getString(12);
			book.order = cursor.getInt(13);
			book.segmentId = cursor.getInt(14);
			book.state = cursor.getInt(15);
			book.flagBits = cursor.getInt(16);
			book.scale = cursor.getFloat(17);
			book.ggNum = cursor.getString(18);
			stripPathPrefix(book);
		}
		cursor.close();
		return book;
	}

	/**
	 * Keys on the ggbooknet/ path and the current ggnum rather than bk_id, so rows tagged 999 or
	 * 123 are not updated. It touches neither progress nor LastReads. AppConfig.getGgNum() must
	 * not be null, because bindString rejects null.
	 */
	public final synchronized void updateReadPosition(int bookId, int chapterId, int charIndex, Date readTime) {
		String formated_path="ggbooknet/"+bookId;
		if(updateReadPositionStatement == null) {
			updateReadPositionStatement = db.compileStatement("UPDATE OR IGNORE Books SET rd_chapterId = ?, rd_charIndex = ?, rd_time = ? WHERE bk_path = ? AND ggnum = ?");
		}
		updateReadPositionStatement.bindLong(1, chapterId);
		updateReadPositionStatement.bindLong(2, charIndex);
		DbUtils.bindDateOrNull(updateReadPositionStatement, 3, readTime);
		updateReadPositionStatement.bindString(4, formated_path);
		updateReadPositionStatement.bindString(5, AppConfig.getGgNum());
		updateReadPositionStatement.execute();
	}




	/**
	 * Moves a book, found by bk_id, to a chapter with its segment reset to 0; charIndex, progress
	 * and rd_time keep their old values.
	 */
	public final synchronized void updateChapter(long bookId, int chapterId) {
		if(updateChapterStatement == null) {
			updateChapterStatement = db.compileStatement("UPDATE OR IGNORE Books SET rd_chapterId = ?, rd_segmentId = ? WHERE bk_id = ?");
		}
		updateChapterStatement.bindLong(1, chapterId);
		updateChapterStatement.bindLong(2, 0);
		updateChapterStatement.bindLong(3, bookId);
		updateChapterStatement.execute();
	}

	/**
	 * Saves the full reading position for one bk_id and stamps rd_time with the current time. It
	 * then makes sure the book has a LastReads entry, so the book can appear in queryRecentBooks.
	 * readText must not be null, because it goes through bindString.
	 */
	public final synchronized void updateProgress(long bookId, String readText, int chapterId, int charIndex, float progress, int segmentId) {
		if(updateProgressStatement == null) {
			updateProgressStatement = db.compileStatement("UPDATE OR IGNORE Books SET rd_chapterId = ?, rd_segmentId = ?, rd_charIndex = ?, rd_progress = ?, rd_text = ?, rd_time = ? WHERE bk_id = ?");
		}
		updateProgressStatement.bindLong(1, chapterId);
		updateProgressStatement.bindLong(2, segmentId);
		updateProgressStatement.bindLong(3, charIndex);
		updateProgressStatement.bindDouble(4, progress);
		updateProgressStatement.bindString(5, readText);
		DbUtils.bindDateOrNull(updateProgressStatement, 6, new Date());
		updateProgressStatement.bindLong(7, bookId);
		updateProgressStatement.execute();
		// The count only decides between insert and update: it is 0 when no row matched, otherwise
		// the number of matching rows.
		Cursor cursor = db.rawQuery("SELECT * FROM LastReads WHERE lr_bk_id = '" + bookId + "'", null);
		int lastReadCount = 0;
		if(cursor.moveToNext()) {
			lastReadCount = cursor.getCount();
		}
		cursor.close();
		// Inserting only when no entry exists keeps this path from adding a second LastReads row
		// for a book; an existing row just gets a new time.
		if(lastReadCount == 0) {
			insertLastRead(bookId, new Date());
		} else {
			updateLastReadTime(bookId);
		}
	}

	/**
	 * Opens or creates books.db once; later calls return at once. A new file reports user_version
	 * 0, so the schema is built in one transaction and the version is set to 1, so the schema is
	 * never built again.
	 */
	public final void openDatabase(Context context)  {
		if(db != null)
			return;
		db = context.openOrCreateDatabase("books.db", 0, null);
		int version = db.getVersion();
		if(version <= 0) {
			db.beginTransaction();
			switch(version) {
				case 0: {
					// This column order fixes the indexes used by every SELECT * reader in this
					// class.
					db.execSQL("CREATE TABLE IF NOT EXISTS Books(" +
								"[bk_id] INTEGER PRIMARY KEY, " +
								"[bc_id] INTEGER, " +
								"[bk_name] TEXT, " +
								"[bk_path] TEXT NOT NULL, " +
								"[bk_type] INT, " +
								"[cover_path] TEXT, " +
								"[rd_time] INTEGER, " +
								"[rd_text] TEXT, " +
								"[rd_chapterId] INT, " +
								"[rd_charIndex] INT, " +
								"[rd_progress] REAL, " +
								"[name_order] INT, " +
								"[pinyin] TEXT, " +
								"[coverLoadState] INT, " +
								"[rd_segmentId] INT, " +
								"[bk_kind] INT , " +
								"[exist_bm] INT, " +
								"[zoom] REAL, " +
								"[ggnum] TEXT NOT NULL)");
					db.execSQL("CREATE TABLE IF NOT EXISTS Bookmarks(" +
								"[bm_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
								"[bk_id] INTEGER NOT NULL, " +
								"[estab_time] INTEGER NOT NULL, " +
								"[rd_text] TEXT, " +
								"[rd_chapterId] INT, " +
								"[rd_charIndex] INT, " +
								"[rd_progress] REAL, " +
								"[rd_segmentId] INT)");
					// Deleting a Books row first deletes its bookmarks. The trigger has no IF NOT
					// EXISTS, so this block must run only while the version is still 0.
					db.execSQL("CREATE TRIGGER Bookmarks_on_Books_delete_Trigger " +
								"BEFORE DELETE ON Books " +
								"FOR EACH ROW BEGIN   " +
										"DELETE FROM Bookmarks WHERE bk_id=OLD.bk_id; " +
										"END;");
					db.execSQL("CREATE TABLE IF NOT EXISTS HotSearch(" +
								"[id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
								"[name] TEXT, " +
								"[type] INT, " +
								"[hot] INT, " +
								"[code] INT, " +
								"[py] TEXT)");
					// lr_bk_id holds a Books bk_id; the trigger below clears a book's entries when
					// its row is deleted.
					db.execSQL("CREATE TABLE IF NOT EXISTS LastReads(" +
								"[lr_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
								"[lr_time] INTEGER NOT NULL, " +
								"[lr_bk_id] INTEGER NOT NULL, " +
								"FOREIGN KEY (lr_bk_id) REFERENCES [Books]([bk_id]))");
					db.execSQL("CREATE TRIGGER LastReads_on_Books_delete_Trigger " +
								"BEFORE DELETE ON Books " +
								"FOR EACH ROW BEGIN   " +
									"DELETE FROM LastReads WHERE lr_bk_id=OLD.bk_id; " +
									"END;");
					break;
				}
			} 
			// Marking success before setVersion and endTransaction commits the tables and the new
			// version together.
			db.setTransactionSuccessful();
			db.setVersion(1); 
			db.endTransaction();

			// VACUUM cannot run inside a transaction, so it comes after endTransaction.
			db.execSQL("VACUUM");
		}
	}

	/**
	 * url is the text after ggbooknet/; for example, 42 gives ggbooknet/42. The match uses the
	 * path alone, so every row for that id is updated under any ggnum, 999 included.
	 */
	public final synchronized void updateCoverLoadState(String url, int coverLoadState) {
		String formated_path="ggbooknet/"+url;
		if(updateCoverLoadStateStatement == null) {
			updateCoverLoadStateStatement = db.compileStatement("UPDATE OR IGNORE Books SET coverLoadState = ? WHERE bk_path =?");
		}
		updateCoverLoadStateStatement.bindLong(1, coverLoadState);
		updateCoverLoadStateStatement.bindString(2, formated_path);
		updateCoverLoadStateStatement.execute();
	}

	/**
	 * ggnum has TEXT affinity, so SQLite compares the literal 999 as the text '999', and rows
	 * added by addNorroBex keep their cover. coverPath must not be null.
	 */
	public final synchronized void updateCoverPath(String url, String coverPath) {
		String formated_path="ggbooknet/"+url;
		if(updateCoverPathStatement == null) {
			updateCoverPathStatement = db.compileStatement("UPDATE OR IGNORE Books SET cover_path = ? WHERE bk_path = ? and ggnum != 999" );
		}
		updateCoverPathStatement.bindString(1, coverPath);
		updateCoverPathStatement.bindString(2, formated_path);
		updateCoverPathStatement.execute();
	}


	/**
	 * Inserts every item through HotSearchInserter, inside a transaction when one can be begun; if
	 * beginTransaction throws, the inserts run without it. If an insert throws, endTransaction
	 * runs without the success mark, which rolls back the whole batch. Existing rows are kept;
	 * clearHotSearch removes them.
	 */
	public final synchronized void saveHotSearches(List list) {
		// The inserter uses this object's statement field, which this method's lock protects.
		Runnable r = new HotSearchInserter(this, list);
		boolean inTransaction = false;
		try {
			db.beginTransaction();
			inTransaction = true;
		} catch(Throwable t) { }
		try {
			r.run();
			if(inTransaction) db.setTransactionSuccessful();
		} finally {
			if(inTransaction) db.endTransaction();
		}
	}

	/**
	 * Same as addBookOfType with type 6.
	 */
	public final long addDefaultBook(int bookId,String conName,String headimg){
		return addBookOfType(bookId, conName, headimg,6);
	}

	/**
	 * src and go modes show the default books. sgl mode puts rows tagged 999 first, then the
	 * default books, and each part is sorted newest first on its own. Any other mode returns null.
	 */
	public final List queryShelfBooks(){
	
		List result=null;
		if("src".equals(AppConfig.getMode()) || "go".equals(AppConfig.getMode())){
			result=queryDefaultBooks();
		}else if("sgl".equals(AppConfig.getMode())){
			List list1=queryDefaultBooks();
			List list2=queryBooks("where ggnum = '999'",true);
			
			list2.addAll(list1);
			result=list2;
		}
		return result;
	}
	/**
	 * Removes one book by bk_id; the two triggers first delete its bookmarks and LastReads
	 * entries.
	 */
	public  final synchronized void deleteBook(int bookId) {
		if(deleteBookStatement == null) {
			deleteBookStatement = db.compileStatement("DELETE FROM Books WHERE bk_id = ?");
		}
		deleteBookStatement.bindLong(1, bookId);
		deleteBookStatement.execute();
	}

	/**
	 * Sets bk_type to 6 for one bk_id.
	 */
	public final synchronized void markBookAsType6(long bookId) {
		if(updateBookTypeStatement == null) {
			updateBookTypeStatement = db.compileStatement("UPDATE OR IGNORE Books SET bk_type = ? WHERE bk_id = ?");
		}
		updateBookTypeStatement.bindLong(1, 6);
		updateBookTypeStatement.bindLong(2, bookId);
		updateBookTypeStatement.execute();
	}


	/**
	 * As in updateCoverPath, rows tagged 999 are skipped, and bookName must not be null.
	 */
	public final synchronized void updateBookName(String url, String bookName) {
		String formated_path="ggbooknet/"+url;
		if(updateBookNameStatement == null) {
			updateBookNameStatement = db.compileStatement("UPDATE OR IGNORE Books SET bk_name = ? WHERE bk_path = ? and ggnum != 999" );
		}
		updateBookNameStatement.bindString(1, bookName);
		updateBookNameStatement.bindString(2, formated_path);
		updateBookNameStatement.execute();
	}
	
	/**
	 * Builds a Chapter for one bk_id with all its bookmarks, newest first, as ReadMark fragments.
	 * It returns null when no Books row has that id.
	 */
	public final Chapter loadBookWithBookmarks(int bookId) {
		BookRecord record = findBookById(bookId);
		if(record == null) {
			return null;
		}
		String fileName = record.path;
		// findBookById has already removed one prefix, so this only changes a path that still
		// begins with it.
		if(fileName.startsWith("ggbooknet/")) {
			fileName = fileName.substring("ggbooknet/".length());
		}
		Chapter chapter = new Chapter(bookId, record.name, fileName, record.type, record.state);
		Cursor cursor = db.rawQuery("SELECT * FROM Bookmarks WHERE bk_id = '" + bookId + "'" + "ORDER BY estab_time DESC", null);
		while(cursor.moveToNext()) {
			// Bookmarks columns: 0 is bm_id, 2 estab_time, 3 rd_text, 4 rd_chapterId, 5
			// rd_charIndex, 6 rd_progress and 7 rd_segmentId.
			long markId = cursor.getLong(0);
			String srcText = cursor.getString(3);
			Date readTime = DbUtils.readDate(cursor, 2);
			int chapterId = cursor.getInt(4);
			int segmentId = cursor.getInt(7);
			int charIndex = cursor.getInt(5);
			float progress = cursor.getFloat(6);
			ReadMark mark = new ReadMark(markId, srcText, readTime, chapterId, charIndex, progress, segmentId);
			chapter.fragments.add(mark);
		}

		cursor.close();
		return chapter;		
	}


	/**
	 * Every row, type 8 included, newest rd_time first.
	 */
	public final List queryAllBooks() {
		return queryBooks("",false);
	}

	/**
	 * Deletes by bm_id, the id that insertBookmark returns and ReadMark carries.
	 */
	public final synchronized void deleteBookmark(long markId) {
		if(deleteBookmarkStatement == null) {
			deleteBookmarkStatement = db.compileStatement("DELETE FROM Bookmarks WHERE bm_id = ?");
		}
		deleteBookmarkStatement.bindLong(1, markId);
		deleteBookmarkStatement.execute();
	}

	/**
	 * Builds the recent list from LastReads, newest first, keeping only books isValidBook accepts.
	 * It returns null when LastReads is empty, but an empty list when every entry fails the check.
	 * For example, with 18 valid entries, entries 15 to 17 lose their LastReads rows and the list
	 * is read again, giving 15 books; invalid entries stay in LastReads.
	 */
	public final List queryRecentBooks() {
		List result = new ArrayList();
		List ids = queryLastReadIds();
		if(ids == null || ids.size() == 0) {
			result = null;
		} else {
			for(int i = 0; i < ids.size(); i++) {
				BookRecord book = findBookById(((Integer)ids.get(i)).intValue());
				if(isValidBook(book)) {
					result.add(book);
				}
			}
			if(result.size()>15){
				for(int i = 15; i < result.size(); i++) {
					BookRecord book = (BookRecord)result.get(i);
					if(book != null  && book.shelfId != 0){
						deleteLastRead(book.shelfId);
					}
				}
				
				// Reads LastReads again, so the result reflects the trimmed table.
				List idss = queryLastReadIds();
				result.clear();
				for(int i = 0; i < idss.size(); i++) {
					BookRecord book = findBookById(((Integer)idss.get(i)).intValue());
					if(isValidBook(book)) {
						result.add(book);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Removes every LastReads entry for one bk_id.
	 */
	public final synchronized void deleteLastRead(int bookId) {
		if(deleteLastReadStatement == null) {
			deleteLastReadStatement = db.compileStatement("DELETE FROM LastReads WHERE lr_bk_id = ?");
		}
		deleteLastReadStatement.bindLong(1, bookId);
		deleteLastReadStatement.execute();
	}	

	/**
	 * Returns all cached entries with the given code in SQLite's row order, since no ORDER BY is
	 * given. Each item's code comes from the argument, not from column 4.
	 */
	public final List queryHotSearch(int code) {
		Cursor cursor = db.rawQuery("SELECT * FROM HotSearch WHERE code = '" + code + "'", null);
		List list = new ArrayList();
		while(cursor.moveToNext()) {
			
			int id = cursor.getInt(0);
			String name = cursor.getString(1);
			int type = cursor.getInt(2);
			int hot = cursor.getInt(3);
			String py = cursor.getString(5);

			HotSearchItem item = new HotSearchItem(id, name, type, hot, code, py);
			list.add(item);
		}
		
		cursor.close();
		
		return list;
	}
	
	
	/**
	 * Deletes every HotSearch row, whatever its code.
	 */
	public final synchronized void clearHotSearch() {
		if(deleteHotSearchStatement == null) {
			deleteHotSearchStatement = db.compileStatement("DELETE FROM HotSearch");
		}
		deleteHotSearchStatement.execute();
	}
}
