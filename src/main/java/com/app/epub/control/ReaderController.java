/*
 * Runs page opening and navigation for a singleton reader, and its inherited ReadRequest fields
 * hold the position now shown. play and playSegment build a ReadRequest and pass it to start,
 * which runs at most one StartThread. A request arriving meanwhile replaces pending, and the
 * thread resolves the request into a token and copies its fields back. Page flips, scrolls and
 * position saves are posted to a ReaderHandler on a HandlerThread that startThread creates once. A
 * ReaderView must be set through setView first, since most methods call into it.
 */
package com.app.epub.control;

import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;

import com.app.reader.ReadPageView;
import com.galvirio.reader.Book;
import com.galvirio.reader.BookManager;
import com.galvirio.reader.TxtBook;
import com.galvirio.reader.core.model.Chapter;
import com.galvirio.reader.core.model.ChapterList;
import com.galvirio.reader.core.model.PageState;
import com.galvirio.reader.core.model.ReadMark;
import com.galvirio.reader.core.model.Token;
import com.galvirio.reader.core.text.TextPaginator;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public final class ReaderController extends ReadRequest {
	/**
	 * Created on the first getInstance call; the constructor gives it its own history and starts
	 * the handler thread.
	 */
	private static ReaderController _instance;
	boolean loaded = false;
	/**
	 * Chooses the message codes used by scrollTo and flipPage: 1 and 2 ask the book for pages,
	 * while 9 and 160 walk the history list.
	 */
	public static boolean autoSwitch = true;
	TextPaginator speechReporter = null;
	HandlerThread thread = null;
	private ReaderHandler handler;
	StartThread starter = null;
	private boolean started = false;
	/**
	 * Latest request that arrived while a StartThread was running; set under lock, each newer one
	 * overwrites it, and StartThread.restartIfPending consumes it.
	 */
	ReadRequest pending = null;
	static final Object lock = new Object();
	public ReaderView view;
	boolean busy = false;
	boolean paused = false;
	int speed = -1;
	/**
	 * Token from the last successful StartThread; pause posts it with message 164.
	 */
	static Token lastItem = null;
	Chapter chapter;
	ChapterList chapterCache;
	/**
	 * String id passed to the last openChapter that reloaded the chapter; a later call with the
	 * same id and no reset takes the history path.
	 */
	String bookId2;

	public static ReaderController getInstance() {
		if (_instance == null) {
			_instance = new ReaderController();
		}
		return _instance;
	}

	/**
	 * attach(this) creates a ReadHistory whose owner is this controller, so the history's
	 * owner.text is the controller's current path.
	 */
	private ReaderController() {
		attach(this);
		startThread();
	}

	/**
	 * Reuses the history's book when its id matches, otherwise loads it through BookManager, and
	 * stores the result back even when null. A page is then chosen: progress >= 0 selects by
	 * ratio. Otherwise segmentCount >= 0 selects getChapterPage(charIndex, segmentCount) and a
	 * negative one selects getPageByOffset(charIndex, segmentId), falling back to chapter page
	 * (charIndex, 0) and then (0, 0).
	 */
	static Token resolve(ReadRequest request) {
		Token token = null;
		int bookId = request.bookId;
		String path = request.text;
		int pos = request.chapterId;
		Book book = request.history.book;

		if (null == book || book.id != bookId) {
			book = BookManager.getInstance().getBook(bookId, pos, path);
			if (book == null) {
				ReaderController.getInstance().checkFile(path);
			}
		}
		request.history.book = book;

		if (null == book) {
			token = null;
		} else {
			if (request.progress >= 0) {
				token = book.getPageByRatio(request.progress);
			} else {
				if (request.segmentCount >= 0) {
					token = book.getChapterPage(request.charIndex,
							request.segmentCount);
				} else {
					token = book.getPageByOffset(request.charIndex,
							request.segmentId);
				}
				if (null == token) {
					token = book.getChapterPage(request.charIndex, 0);
				}
				if (null == token) {
					token = book.getChapterPage(0, 0);
				}
			}
			if (null == token) {
				ReaderController.getInstance().checkFile(request.text);
			} else {
				// For non-ratio requests outside chapter id 2, a token without a column (-1) takes
				// segmentId as its column.
				if (request.progress < 0 && request.chapterId != 2
						&& token.columnIndex == -1) {
					token.columnIndex = request.segmentId;
				}
				// A column equal to a special token's value length is pulled back one: value "abc"
				// with column 3 becomes column 2.
				if (token.isSpecial()) {
					if (((String) token.value).length() == token.columnIndex) {
						--token.columnIndex;
					}
				}
			}
		}
		return token;
	}

	// 章节锚点判断
	public static boolean findChapterItem(Token item) {
		if (item.getIndex() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With no StartThread alive a new one starts at once; otherwise the request is parked in
	 * pending under lock, replacing any earlier one.
	 */
	private void start(ReadRequest request) {
		if (!isStarting()) {
			view.isReady();
			starter = new StartThread(this, request);
			starter.start();
		} else {
			synchronized (lock) {
				pending = request;
			}
		}
	}

	/**
	 * A null path does nothing; an existing regular file reports status 1, anything else reports
	 * segment change 0 and status 0.
	 */
	private void checkFile(String path) {
		if (path == null) {
			return;
		}
		File target = new File(path);
		if ((target.exists()) && (target.isFile())) {
			view.onStatus(1);
		} else {
			onSegmentChanged(0);
			view.onStatus(0);
		}
	}

	public static void release() {
	}

	/**
	 * The started flag makes this safe to call before every post; the handler is bound to the new
	 * thread's looper, so handleMessage runs off the caller's thread.
	 */
	private void startThread() {
		if (!started) {
			thread = new HandlerThread("GReaderControl");
			thread.start();
			handler = new ReaderHandler(this, thread.getLooper());
			started = true;
		}
	}

	final void refreshView() {
		view.onStop();
	}

	/**
	 * starter stays non-null from start() until restartIfPending clears it or swaps in the next
	 * thread.
	 */
	private boolean isStarting() {
		return starter != null;
	}

	public final float getProgress(int bookid, int offset) {
		return history.book.getProgress(bookid, offset);
	}

	/**
	 * With a chapter loaded, a ReadMark with id -1 and the current time is appended to its
	 * fragments and returned. Without one, the chapter for the current bookId is loaded and its
	 * first fragment, or null, is returned.
	 */
	public final ReadMark playAsync(int bookid, int chapterid, int charIndex,
			String text, float progress, int segmentId) {

		view.onPlayAsync(bookid, chapterid, charIndex, text, progress,
				segmentId);
		ReadMark result;
		if (chapter != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.sql.Date now = new java.sql.Date(System.currentTimeMillis());
			result = new ReadMark(-1L, text, now, chapterid, charIndex,
					progress, segmentId);
			chapter.fragments.add(result);
		} else {
			chapter = view.loadChapterData(bookId);
			if (chapter != null && chapter.fragments.size() > 0) {
				result = (ReadMark) chapter.fragments.get(0);
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 跳转到指定进度
	 */
	public final void seek(float offset) {
		// Uses the controller's current bookId, text and chapterId.
		play(bookId, text, chapterId, offset);
	}

	final void onSegmentChanged(int sender) {
		view.onSegmentChanged(sender);
	}

	/**
	 * offset is scaled by 10000 and truncated for the range check: -0.2 gives -2000 and becomes 0,
	 * while 1.5 gives 15000 and becomes 1. When the view is null or ready, the request shares this
	 * controller's history; otherwise it gets a fresh one.
	 */
	public final void play(int bookId, String text, int chapterid, float offset) {
		startThread();
		int op = (int) (10000 * offset);
		if (op < 0) {
			offset = 0;
		} else if (op > 10000) {
			offset = 1;
		}
		ReadRequest request = new ReadRequest();
		request.bookId = bookId;
		request.chapterId = chapterid;
		request.text = text;
		if (view == null || view.isReady()) {
			request.history = this.history;
		} else {
			request.attach(this);
		}
		request.progress = offset;
		start(request);
	}

	/**
	 * progress -1 makes resolve use offsets: chapterOffset goes to charIndex, nextChapOffset to
	 * segmentId and pageOffset to segmentCount, and a negative pageOffset selects getPageByOffset.
	 */
	public final void playSegment(int bookId, String text, int chapterId,
			int chapterOffset, int nextChapOffset, int pageOffset) {
		startThread();
		ReadRequest request = new ReadRequest();
		request.bookId = bookId;
		request.chapterId = chapterId;
		request.text = text;
		request.progress = -1;
		request.charIndex = chapterOffset;
		request.segmentId = nextChapOffset;
		request.segmentCount = pageOffset;
		if (view == null || view.isReady()) {
			request.history = this.history;
		} else {
			request.attach(this);
		}
		start(request);
	}

	/**
	 * arg1 is always 1 and arg2 carries continuous; the handler reports reaching the start only
	 * when arg2 is 0.
	 */
	public final void flipPage(Token token, boolean continuous) {
		if (autoSwitch) {
			Message m = handler.obtainMessage();
			m.what = 2;
			m.arg1 = 1;
			m.arg2 = (continuous) ? 1 : 0;
			m.obj = token;
			handler.sendMessage(m);
		} else {
			Message m = handler.obtainMessage();
			m.what = 160;
			m.arg1 = 1;
			m.arg2 = (continuous) ? 1 : 0;
			m.obj = token;
			handler.sendMessage(m);
		}
	}

	public final void setBook(Book value) {
		history.book = value;
	}

	public final void setView(ReaderView value) {
		view = value;
	}

	/**
	 * Paths containing "/sdcard/" first need mounted external storage, else reset and status 5. A
	 * missing or non-regular file then resets and reports status 1. ReaderHandler calls this when
	 * the book has no further page.
	 */
	final void validatePath(String path) {
		if (path.indexOf("/sdcard/") >= 0) {
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				getInstance().reset();
				view.onStatus(5);
				return;
			}
		}
		File target = new File(path);
		if ((!target.exists()) || (!target.isFile())) {
			getInstance().reset();
			view.onStatus(1);
		}
	}

	/**
	 * Ignores null ids, null items and items with a null value. Same book, no reset and a
	 * non-empty history: posts 162 if the item joins the front, 161 if it follows the back, and
	 * nothing otherwise. Any other case drops the old chapter and reloads it, then files the item
	 * at front or back per hasPrevious and shows it.
	 */
	public final void openChapter(String bookId, Token item, boolean reset) {
		if (bookId == null || item == null) {
			return;
		}
		if (item.value == null) {
			return;
		}
		this.bookId = item.getBookId();
		if (!reset && (bookId2 != null)
				&& (bookId2.equals(bookId))
				&& (history.items.size() > 0)) {
			if (history.isFirstItem(item)) {
				Message message = handler.obtainMessage();
				message.obj = item;
				message.what = 162;
				handler.sendMessage(message);
			} else if (history.isLastItem(item)) {
				Message message = handler.obtainMessage();
				message.obj = item;
				message.what = 161;
				handler.sendMessage(message);
			}
		} else {
			bookId2 = bookId;
			this.bookId = item.getBookId();
			if (chapter != null) {
				chapter.clearFragments();
				chapter = null;
			}
			// ReaderHandler drops every message while loaded is false, so this lets later
			// navigation messages run.
			this.loaded = true;
			loadChapter();
			refreshView();
			if (history.hasPrevious(item)) {
				history.pushFront(item);
			} else {
				history.pushBack(item);
			}
			ReadPageView reader = ReadPageView.getInstance();
			if (reader != null) {
				reader.showChapter(item);
			}
		}
	}

	/*
	 * 获取当前章节编号
	 */
	public final int getPosition() {
		return chapterId;
	}

	/**
	 * Adds a bookmark at the position on the handler thread (message 5, playAsync).
	 */
	public final void saveProgressAt(int bookId, int chapterId, int charIndex,
			String text, float progress, int segmentId) {
		postPosition(5, bookId, chapterId, charIndex, text, progress, segmentId);
	}

	/**
	 * Stores the reading position on the handler thread (message 4, onPlay).
	 */
	public final void saveLocationAt(int bookId, int chapterId, int charIndex,
			String text, float progress, int segmentId) {
		postPosition(4, bookId, chapterId, charIndex, text, progress, segmentId);
	}

	/**
	 * Keys match those ReaderHandler reads back for messages 4 and 5; startThread ensures the
	 * handler exists.
	 */
	private void postPosition(int what, int bookId, int chapterId, int charIndex,
			String text, float progress, int segmentId) {
		startThread();
		Message m = handler.obtainMessage(what);
		Bundle data = m.getData();
		data.putInt("bookid", bookId);
		data.putInt("chapterid", chapterId);
		data.putInt("charIndex", charIndex);
		data.putString("text", text);
		data.putFloat("progress", progress);
		data.putInt("segmentId", segmentId);
		handler.sendMessage(m);
	}

	public final void onPlay(int bookId, int chapterId, int offset,
			String content, float duration, int type) {
		view.onPlay(bookId, chapterId, offset, content, duration, type);
	}

	/**
	 * Code 1 asks the book for the next page, and code 9 takes the next history entry.
	 */
	public final void scrollTo(Token token, boolean continuous) {
		if (autoSwitch) {
			Message m = handler.obtainMessage();
			m.what = 1;
			m.arg1 = 1;
			m.arg2 = (continuous) ? 1 : 0;
			m.obj = token;
			handler.sendMessage(m);
		} else {
			Message m = handler.obtainMessage();
			m.what = 9;
			m.arg1 = 1;
			m.arg2 = (continuous) ? 1 : 0;
			m.obj = token;
			handler.sendMessage(m);
		}
	}

	public final ReadHistory getHistory() {
		return history;
	}

	/**
	 * Null when chapterId is 4 or no book is set; otherwise whatever book.close() returns.
	 */
	public final PageState getSegment() {
		PageState result = null;
		if (4 != chapterId) {
			Book book = history.book;
			boolean b = book != null;
			if (b) {
				PageState temp = book.close();
				if (temp != null) {
					result = temp;
				}
			}
		}
		return result;
	}

	/**
	 * Does nothing unless loaded. It clears history items but not the book, sets bookId to -2 and
	 * the other position fields to -1, and clears loaded so the handler ignores messages.
	 */
	public final void reset() {
		if (!loaded) {
			return;
		}
		loaded = false;
		history.clear();
		bookId = -2;
		text = null;
		chapterId = -1;
		progress = -1;
		charIndex = -1;
		segmentId = -1;
		segmentCount = -1;
	}

	/**
	 * The chain matches chapterId 1 to 4 and posts lastItem as message 164. Chapter id 2 with an
	 * incomplete TxtBook also starts a TextPaginator, created once and reused, from the book's
	 * offset.
	 */
	public final void pause() {
		boolean matched = (1 == chapterId);
		if (!matched) {
			matched = (2 == chapterId);
		}
		if (!matched) {
			matched = (3 == chapterId);
		}
		if (!matched) {
			matched = (4 == chapterId);
		}
		if (matched) {
			Message m = handler.obtainMessage();
			m.what = 164;
			m.obj = lastItem;
			handler.sendMessage(m);
		}
		if ((2 == chapterId) && (history.book instanceof TxtBook)) {
			TxtBook book = (TxtBook) history.book;
			if (!book.isComplete()) {
				if (speechReporter == null) {
					speechReporter = new TextPaginator(view.getContext(), book);
				}
				speechReporter.start(text, book.getEncoding(), book.getOffset(),
						bookId, book);
			}
		}
	}

	public final Chapter getCurrentChapter() {
		return chapter;
	}

	/**
	 * False while a StartThread is pending; otherwise asks ReadPageView, if present, to save
	 * progress.
	 */
	public final boolean resume() {
		if (isStarting()) {
			return false;
		} else {
			if (ReadPageView.getInstance() != null) {
				ReadPageView.getInstance().saveProgress();
			}
			return true;
		}
	}

	public final void stop() {
		view.close();
	}

	public final String getStatusText() {
		return view.getTitle();
	}

	/**
	 * Busy while a StartThread runs or a forward scroll (message 1) is still queued.
	 */
	public final boolean isBusy() {
		return isStarting() || handler.hasMessages(1);
	}

	/**
	 * No-op while bookId is the unset -2; old fragments and cached chapter items are cleared
	 * before the view supplies the new chapter.
	 */
	public final void loadChapter() {
		if (bookId == -2) {
			return;
		}
		if (chapter != null) {
			chapter.clearFragments();
		}
		chapter = this.view.loadChapterData(bookId);
		if (chapterCache != null) {
			chapterCache.items.clear();
		}
		chapterCache = null;
	}
}
