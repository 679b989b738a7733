package com.norrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvirio.reader.core.model.Chapter;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.data.cache.DbHelper;
import com.norrobex.image.ParamUtil;
import com.norrobex.prefs.LocalSettings;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core's rules: request URL parameters, the shelf database, the saved reading settings. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	// J13/J28: request URLs and key=value asset lines, as the reader and the store read them
	@Test
	public void paramUtilReadsAndRewritesParameters() {
		String url = "http://h/book60/auto?funid=4009&bookid=12&flag&name=%E4%B9%A6&p=x";
		assertEquals("12", ParamUtil.getParam(url, "bookid"));
		assertEquals(4009, ParamUtil.getInt(url, "funid"));
		assertEquals("", ParamUtil.getParam(url, "flag"));
		assertEquals("", ParamUtil.getParam(url, "id"));	// a key is matched whole, not as a suffix
		assertEquals(-1, ParamUtil.getInt(url, "p", -1));	// not a number
		assertEquals(-1, ParamUtil.getInt(url, "none", -1));
		assertEquals("书", ParamUtil.getDecodedString(url, "name"));
		assertEquals(0, ParamUtil.getInt("http://h/x", "funid"));

		assertEquals("http://h/book60/auto?funid=4009&bookid=13&flag&name=%E4%B9%A6&p=x",
				ParamUtil.setParam(url, "bookid", 13));
		assertEquals("http://h/x?p=2", ParamUtil.setParam("http://h/x", "p", 2));
		assertEquals("http://h/x?a=1&p=2", ParamUtil.setParam("http://h/x?a=1", "p", 2));
		assertEquals("http://h/book60/auto?funid=4009&flag&name=%E4%B9%A6&p=x", ParamUtil.removeParam(url, "bookid"));
		assertEquals(Arrays.asList("funid", "bookid", "flag", "name", "p"), ParamUtil.getParamNames(url));

		String text = "a=1\r\n b = two \nc=\n=d";
		assertEquals("two", ParamUtil.getValue(text, "b"));
		assertEquals(1, ParamUtil.getIntValue(text, "a", 0));
		assertEquals(7, ParamUtil.getIntValue(text, "c", 7));
		assertNull(ParamUtil.getValue(text, "x"));
	}

	// J7: the shelf: add once, find under the user's number, bookmarks and recent reads go with a deleted book
	@Test
	public void bookStoreAddsFindsAndDeletesShelfBooks() {
		Context context = RuntimeEnvironment.getApplication();
		String oldNum = AppConfig.getGgNum();
		String oldChannel = AppConfig.channel;
		AppConfig.channel = "src";
		BookStore store = BookStore.getInstance();
		store.openDatabase(context);
		try {
			AppConfig.setGgNum("core-test-1");
			long id = store.addBookOfType(987654, "书名", "cover", 6);
			assertTrue(id > 0);
			assertEquals(id, store.addBookOfType(987654, "另一个", "cover", 6));	// no second row
			BookRecord found = store.findCurrentBook(987654);
			assertEquals(id, found.shelfId);
			assertEquals("书名", found.name);
			assertEquals("core-test-1", found.ggNum);
			BookRecord byId = store.findBookById(id);
			assertEquals("987654", byId.path);	// the "ggbooknet/" prefix is dropped
			assertEquals(6, byId.type);

			// a local file (types 1-4) is stored under the shared number 123
			long local = store.addBookIfAbsent(BookStore.newBook("本地", "/mnt/sdcard/a.txt", 1));
			assertEquals("123", store.findBookById(local).ggNum);
			assertEquals("/sdcard/a.txt", store.findBookById(local).path);

			// the shelf shows this user's and the local books, not the ones only looked into (type 8)
			long peeked = store.addBookOfType(987655, "看过", "", 8);
			List shelf = store.queryShelfBooks();
			assertEquals(1, countOf(shelf, id));
			assertEquals(1, countOf(shelf, local));
			assertEquals(0, countOf(shelf, peeked));
			store.deleteBook((int) peeked);

			AppConfig.setGgNum("core-test-2");
			assertNull(store.findCurrentBook(987654));	// another user's shelf
			AppConfig.setGgNum("core-test-1");

			store.insertBookmark((int) id, 3, 0, 120, 0.5f, "书签");
			store.updateProgress(id, "读到", 3, 120, 0.5f, 0);
			store.updateProgress(id, "读到", 4, 0, 0.6f, 0);
			Chapter marks = store.loadBookWithBookmarks((int) id);
			assertEquals(1, marks.fragments.size());
			List recent = store.queryRecentBooks();
			assertEquals(id, ((BookRecord) recent.get(0)).shelfId);
			assertEquals(1, countOf(recent, id));	// one LastReads row however often it is read
			assertEquals(4, store.findBookById(id).chapterId);

			store.deleteBook((int) id);
			store.deleteBook((int) local);
			assertNull(store.findCurrentBook(987654));
			assertNull(store.loadBookWithBookmarks((int) id));
			List after = store.queryRecentBooks();
			assertTrue(after == null || countOf(after, id) == 0);
		} finally {
			AppConfig.setGgNum(oldNum);
			AppConfig.channel = oldChannel;
		}
	}

	private static int countOf(List books, long shelfId) {
		int n = 0;
		for (Object o : books) {
			n += ((BookRecord) o).shelfId == shelfId ? 1 : 0;
		}
		return n;
	}

	// the shared database: a release lets each waiting holder in, one at a time
	@Test
	public void databaseHoldersTakeTurns() throws Exception {
		DbHelper db = new DbHelper();
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turns.db").getPath();
		db.openDatabase(path);
		AtomicInteger inside = new AtomicInteger(), most = new AtomicInteger();
		Thread[] waiters = new Thread[2];
		for (int i = 0; i < waiters.length; i++) {
			waiters[i] = new Thread(() -> {
				db.openDatabase(path);
				most.accumulateAndGet(inside.incrementAndGet(), Math::max);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				inside.decrementAndGet();
				db.release();
			});
			waiters[i].start();
		}
		for (Thread t : waiters)
			while (t.getState() != Thread.State.WAITING)
				Thread.sleep(10);
		db.release();
		for (Thread t : waiters) {
			t.join(3000);
			assertFalse("a waiter was never let in", t.isAlive());
		}
		assertEquals(1, most.get());
	}

	// J41: reading settings: the first run writes the defaults, a later start loads what was saved
	@Test
	public void localSettingsAreSavedAndLoadedBack() {
		int fontSize = AppConfig.fontSize;
		float density = AppConfig.screenDensity;
		boolean firstRun = AppConfig.firstRun;
		String pageMode = AppConfig.pageMode;
		boolean volume = AppConfig.volumeEnabled;
		int download = AppConfig.downloadMode;
		try {
			LocalSettings settings = LocalSettings.getInstance();
			settings.attach(RuntimeEnvironment.getApplication());
			AppConfig.firstRun = false;
			AppConfig.screenDensity = 2.0f;
			AppConfig.fontSize = 20;
			settings.restoreSettings();
			assertTrue(AppConfig.firstRun);
			assertEquals(38, AppConfig.fontSize);	// 20 * 2.0, less 5% on a dense screen
			assertEquals(38, settings.getInt("FontSize", 0));
			assertTrue(settings.isTeachingIntroduction());

			AppConfig.firstRun = false;
			settings.setPageMode("上下滑屏");
			settings.setVolumeSwitch(!volume);
			settings.setImgInWifi(0);
			settings.putInt("skinid", 0);
			settings.putString("SrchRecBnm", "书一" + (char) 167 + " " + (char) 167 + "书二");
			settings.setTeachingIntroduction(false);
			AppConfig.fontSize = 10;
			AppConfig.pageMode = "仿真翻页";
			settings.restoreSettings();
			assertFalse(AppConfig.firstRun);
			assertEquals(38, AppConfig.fontSize);
			assertEquals("上下滑屏", AppConfig.scrollMode);
			assertEquals(!volume, AppConfig.volumeEnabled);
			assertEquals(0, AppConfig.downloadMode);
			assertEquals(2, AppConfig.dayNight);	// a stored skin 0 stands for 2
			assertEquals(Arrays.asList("书一", "书二"), AppConfig.searchHistory.getItems());
			assertFalse(settings.isTeachingIntroduction());
		} finally {
			AppConfig.fontSize = fontSize;
			AppConfig.screenDensity = density;
			AppConfig.firstRun = firstRun;
			AppConfig.applyPageMode(pageMode);
			AppConfig.volumeEnabled = volume;
			AppConfig.downloadMode = download;
			AppConfig.searchHistory.getItems().clear();
		}
	}
}
