/*
 * Opens TXT and EPUB books placed on the shelf by ShelfJobsTest helpers, then drives
 * BookReadActivity with key events and menu clicks. It reads back what the ReaderView shows,
 * either as text through page() and firstLine() or as pixels through drawn(), pixel() and
 * picture(). open() and reopen() go through the shelf's first cell, so each test expects its book
 * to be alone there. key() sends a full down and up press and then runs frames. menu() shows the
 * reading menu with the menu key before it clicks an item. Tests that change settings save the
 * AppConfig and UiConstants statics first and restore them in finally, because statics would
 * otherwise carry over into later tests.
 */
package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.a.view.ReaderView;
import com.a.view.VerticalPageView;
import com.jb.azsingle.cbhhja.R;
import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookdir.BookDirectoryView;
import com.norrobex.bookdir.BookMarkEditableListView;
import com.norrobex.bookshelf.ShelfJobsTest;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.image.ScreenUtil;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.setting.SettingActivity;
import com.zalratec.app.common.UiConstants;
import com.zalratec.app.theme.ThemeStyle;
import com.zalratec.layout.ReadPage;

/**
 * Reading local books: TXT (J11), EPUB (J12), the reading menu (J14), the directory and bookmarks (J15). Native
 * graphics, so that pages are measured and painted as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalReadJobsTest {

	/** Puts the book alone on the shelf, starts the app and opens the book from the shelf. */
	static BookReadActivity open(File book) throws Exception {
		// shelve puts the file on the shelf; ShelfJobsTest.main then starts the app on it.
		ShelfJobsTest.shelve(book);
		return reopen(ShelfJobsTest.main());
	}

	/**
	 * reopen is also used after leaving a book, to open it again from the same main screen and
	 * check the saved position.
	 */
	static BookReadActivity reopen(BookFragmentActivity main) throws Exception {
		// Frames run before the click so that the shelf has laid out its cells; cell 0 is the only
		// book.
		AppHost.frames(main, 300);
		ShelfJobsTest.cell(main.findViewById(R.id.bookShelf), 0).performClick();
		BookReadActivity read = AppHost.follow(BookReadActivity.class, 5000);
		assertNotNull("reader", read);
		// Frames let pagination and the first draw finish before the page is read.
		AppHost.frames(read, 500);
		return read;
	}

	static void key(BookReadActivity read, int code) throws Exception {
		// A full press, down then up, as a device sends it; the frames afterwards let the turn
		// finish laying out before the page is read.
		read.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		read.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		AppHost.frames(read, 600);
	}

	/** The text of the page on screen, its lines joined. */
	static String page(BookReadActivity read) {
		// Before the reader view exists, find may give null, and page() then returns "" so callers
		// can compare strings without null checks.
		ReaderView view = AppHost.find(read.getWindow().getDecorView(), ReaderView.class);
		ReadPage page = view == null ? null : view.getCurrentPage();
		// The first "Page:..." line of ReadPage.toString is dropped and all whitespace removed, so
		// for example "Page:3\n第一章 山\n山高 水长" becomes "第一章山山高水长"; this is why the asserts write
		// headings without spaces.
		return page == null ? "" : page.toString().replaceFirst("^Page:\\S*\n", "").replaceAll("\\s", "");
	}

	/** The first line of the page on screen. */
	static String firstLine(BookReadActivity read) {
		// Unlike page(), this keeps the line's spaces, so a heading reads "第一章 月"; it throws if no
		// reader view is found.
		return AppHost.find(read.getWindow().getDecorView(), ReaderView.class).getCurrentPage().getLines().get(0).getText();
	}

	// J11: a GBK TXT opens from the shelf, pages turn, and leaving and coming back shows the same page
	@Test
	public void txtTurnPagesAndComeBack() throws Exception {
		ShelfJobsTest.shelve(ShelfJobsTest.txt(ShelfJobsTest.books(), "山歌.txt", "GBK"));
		BookFragmentActivity main = ShelfJobsTest.main();
		BookReadActivity read = reopen(main);
		String first = page(read);
		// The first page starts with the heading, followed directly by paragraph 0.
		assertTrue(first, first.startsWith("第一章山山高水长，风清月明，山0。"));
		key(read, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(read, KeyEvent.KEYCODE_VOLUME_DOWN);
		String third = page(read);
		assertNotEquals(first, third);
		// After two turns the page holds a paragraph numbered 10 to 99: [1-9][0-9] is two digits
		// with a non-zero first digit.
		assertTrue(third, third.matches(".*风清月明，山[1-9][0-9]。.*"));
		key(read, KeyEvent.KEYCODE_VOLUME_UP);
		String second = page(read);
		// One turn back lands on a page that differs from both the first page and the third.
		assertTrue(!second.equals(first) && !second.equals(third));
		// back leaves the book; opened again from the shelf, it shows the page that was left
		key(read, KeyEvent.KEYCODE_BACK);
		// Back finishes the reader, and close tears it down, so reopen starts a fresh reader that
		// must restore the saved position.
		assertTrue(read.isFinishing());
		AppHost.close(read);
		read = reopen(main);
		assertEquals(second, page(read));
	}

	// J12: an EPUB opens from the shelf with its heading on a line of its own, and its directory lists the NCX
	// chapters in spine order; pages turn through to the last chapter, past its end and back before the first page,
	// drawing the second chapter's picture both ways, with nothing thrown on any thread
	@Test
	public void epubChaptersPictureAndTurns() throws Exception {
		BookReadActivity read = open(ShelfJobsTest.epub(ShelfJobsTest.books(), "月下.epub"));
		// This list is compared with an empty list at the end, so it must gather whatever is
		// thrown from this point on.
		List<Throwable> thrown = AppHost.thrown();
		// firstLine keeps the line as it is, which shows that the heading stands on a line of its
		// own.
		assertEquals("第一章 月", firstLine(read).trim());
		assertTrue(page(read), page(read).startsWith("第一章月月光照在第1章的第0段上，清风徐来。月光照在第1章的第1段上"));
		boolean drawn = false;
		// At most 30 turns until chapter 3 text shows; the picture is checked after every turn
		// because it appears on only some pages.
		for (int i = 0; i < 30 && !page(read).contains("第3章"); i++) {
			key(read, KeyEvent.KEYCODE_VOLUME_DOWN);
			drawn |= picture(read);
		}
		assertTrue(page(read), page(read).contains("第3章"));
		assertTrue("picture drawn on the way forward", drawn);
		// Eight more turns go past the book's end; the page must still be the one ending with
		// paragraph 39.
		for (int i = 0; i < 8; i++)
			key(read, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(page(read), page(read).endsWith("第3章的第39段上，清风徐来。"));
		drawn = false;
		// At most 30 turns back until the first page shows, again watching for the picture.
		for (int i = 0; i < 30 && !page(read).startsWith("第一章月"); i++) {
			key(read, KeyEvent.KEYCODE_VOLUME_UP);
			drawn |= picture(read);
		}
		assertTrue(page(read), page(read).startsWith("第一章月"));
		assertTrue("picture drawn on the way back", drawn);
		// One more turn back, before the first page, must not throw either; this is checked on the
		// next line.
		key(read, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(List.of(), thrown);
		menu(read, R.id.tvCata);
		ListView chapters = AppHost.find(AppHost.find(read.getWindow().getDecorView(), BookDirectoryView.class), ListView.class);
		// populateItems makes the Robolectric ListView create its child rows, so that their texts
		// can be read.
		shadowOf(chapters).populateItems();
		assertEquals(List.of("第一章 月", "第二章 星", "第三章 云"), AppHost.texts(chapters));
	}

	static void menu(BookReadActivity read, int item) throws Exception {
		key(read, KeyEvent.KEYCODE_MENU);
		read.findViewById(item).performClick();
		AppHost.frames(read, 600);
	}

	// J15: the directory jumps to a chapter; a bookmark is added, listed, opened and deleted
	@Test
	public void directoryJumpAndBookmarks() throws Exception {
		BookReadActivity read = open(ShelfJobsTest.txt(ShelfJobsTest.books(), "风.txt", "UTF-8"));
		// One turn forward keeps the bookmark off the first page, so that jumping back to it can
		// be told apart from the start.
		key(read, KeyEvent.KEYCODE_VOLUME_DOWN);
		String marked = page(read), markedLine = firstLine(read);
		// iv_mark adds a bookmark at the page shown now.
		menu(read, R.id.iv_mark);
		AppHost.idle(300);
		// the directory lists the chapters; the third opens at its title
		menu(read, R.id.tvCata);
		assertEquals(0, read.getScrollPageIndex());
		ListView chapters = AppHost.find(AppHost.find(read.getWindow().getDecorView(), BookDirectoryView.class), ListView.class);
		shadowOf(chapters).populateItems();
		assertEquals(List.of("第一章 山", "第二章 水", "第三章 风"), AppHost.texts(chapters));
		// A click at position and id 3 must open 第三章 风, as the page check below shows.
		chapters.performItemClick(chapters.getChildAt(3), 3, 3);
		AppHost.frames(read, 800);
		// After the jump the reader's scroll page index changes from 0 to 1.
		assertEquals(1, read.getScrollPageIndex());
		assertTrue(page(read), page(read).startsWith("第三章风山高水长，风清月明，风0。"));
		// the bookmark tab lists the mark with the first line of its page; a click opens that page
		menu(read, R.id.tvCata);
		AppHost.anyText(read.getWindow().getDecorView(), "书签").performClick();
		AppHost.frames(read, 300);
		ListView marks = AppHost.find(AppHost.find(read.getWindow().getDecorView(), BookMarkEditableListView.class), ListView.class);
		shadowOf(marks).populateItems();
		assertEquals(1, marks.getCount());
		// A bookmark row shows the first line of the marked page, as firstLine read it before
		// marking.
		assertEquals(markedLine, ((TextView) marks.getChildAt(0).findViewById(R.id.info)).getText().toString());
		marks.performItemClick(marks.getChildAt(0), 0, 0);
		AppHost.frames(read, 800);
		// Opening the bookmark brings back exactly the page that was marked.
		assertEquals(marked, page(read));
		// picked and deleted, it leaves the list and the store
		menu(read, R.id.tvCata);
		AppHost.anyText(read.getWindow().getDecorView(), "书签").performClick();
		marks = AppHost.find(AppHost.find(read.getWindow().getDecorView(), BookMarkEditableListView.class), ListView.class);
		shadowOf(marks).populateItems();
		// issel picks the row, and groupthree on the bookmark view then deletes what is picked.
		marks.getChildAt(0).findViewById(R.id.issel).performClick();
		AppHost.find(read.getWindow().getDecorView(), BookMarkEditableListView.class).findViewById(R.id.groupthree).performClick();
		assertEquals(0, marks.getCount());
		// The store's record for the only shelf book must have no bookmark fragments left, so the
		// deletion reached storage and not just the list.
		assertEquals(0, BookStore.getInstance().loadBookWithBookmarks(((BookRecord) BookStore.getInstance().queryShelfBooks().get(0)).shelfId).fragments.size());
	}

	/** What the page view draws. */
	static Bitmap drawn(BookReadActivity read) {
		ReaderView view = AppHost.find(read.getWindow().getDecorView(), ReaderView.class);
		// An ARGB_8888 bitmap of the view's size; view.draw paints one frame into it, which holds
		// real pixels only under native graphics.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	/** The colour that the page view paints at its left edge, half way down. */
	static int pixel(BookReadActivity read) {
		Bitmap b = drawn(read);
		// The theme and night checks read this pixel as the paper colour, so this spot must not
		// fall on text.
		return b.getPixel(3, b.getHeight() / 2);
	}

	/** Whether the page view shows the EPUB's picture: a block of its colour. */
	static boolean picture(BookReadActivity read) {
		Bitmap b = drawn(read);
		int[] px = new int[b.getWidth() * b.getHeight()];
		// Reads every pixel row by row, with the bitmap's width as the stride.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// More than 1000 pixels of exactly ShelfJobsTest.SKY count as the picture, so a few stray
		// pixels of that colour do not.
		return IntStream.of(px).filter(p -> p == ShelfJobsTest.SKY).count() > 1000;
	}

	// J14: the reading menu's theme, night mode, font size, brightness, progress jump and page-turn mode each change
	// what is drawn, and the choice is kept
	@Test
	public void readingMenu() throws Exception {
		// Statics changed by the menu are saved here and put back in finally.
		int font = AppConfig.fontSize, dayNight = AppConfig.dayNight, theme = UiConstants.dayThemeId;
		boolean systemLight = AppConfig.systemLight;
		String mode = AppConfig.pageTurnMode;
		try {
			BookReadActivity read = open(ShelfJobsTest.txt(ShelfJobsTest.books(), "雨.txt", "UTF-8"));
			LocalSettings kept = LocalSettings.getInstance();
			// theme: the last thumbnail paints the page in its colour
			int paper = pixel(read);
			menu(read, R.id.tvSetting);
			ViewGroup themes = read.findViewById(R.id.ly_theme);
			// The last theme thumbnail; its tag is a ThemeStyle whose themeId must be the value
			// stored under dayThemeId.
			View last = themes.getChildAt(themes.getChildCount() - 1);
			last.performClick();
			AppHost.frames(read, 300);
			assertNotEquals(paper, pixel(read));
			assertEquals(((ThemeStyle) last.getTag()).themeId, kept.getInt("dayThemeId", -1));
			// night mode: a dark page
			key(read, KeyEvent.KEYCODE_BACK);
			menu(read, R.id.tvDayOrNight);
			// A red channel below 0x40 is taken as a dark page; the hex string goes in the failure
			// message.
			assertTrue(Integer.toHexString(pixel(read)), Color.red(pixel(read)) < 0x40);
			assertEquals(1, kept.getInt("skinid", -1));
			// font size: a larger font leaves less of the text on the page
			String page = page(read);
			menu(read, R.id.tvFont);
			read.findViewById(R.id.ivFontPlus).performClick();
			AppHost.frames(read, 600);
			// One plus step raises the size by 2 and stores the new size.
			assertEquals(font + 2, kept.getInt("FontSize", -1));
			assertTrue(page(read).length() < page.length());
			// The larger font shows fewer characters but starts at the same text, so the reading
			// position is kept.
			assertTrue(page.startsWith(page(read)));
			// brightness: off the system's, one step up
			key(read, KeyEvent.KEYCODE_BACK);
			menu(read, R.id.tvLight);
			// tv_sys_light stops following the system brightness, so that the plus button sets the
			// window's own value.
			read.findViewById(R.id.tv_sys_light).performClick();
			float light = read.getWindow().getAttributes().screenBrightness;
			read.findViewById(R.id.btn_light_plus).performClick();
			assertEquals(light + 0.01f, read.getWindow().getAttributes().screenBrightness, 0.001f);
			// The stored value is in percent, plus one step: for example a brightness of 0.50
			// stores 51.
			assertEquals(Math.round(light * 100) + 1, kept.getInt("BGLightNight_new", -1));
			// progress jump: one percent on
			key(read, KeyEvent.KEYCODE_BACK);
			page = page(read);
			key(read, KeyEvent.KEYCODE_MENU);
			read.findViewById(R.id.btn_progress_plus).performClick();
			AppHost.frames(read, 800);
			// At the start of the book one plus step moves the progress from 0 to 1.
			assertEquals(1, ((SeekBar) read.findViewById(R.id.seek_progress)).getProgress());
			assertNotEquals(page, page(read));
			// page-turn mode: the reading settings' vertical scrolling replaces the page flip, with nothing thrown
			List<Throwable> thrown = AppHost.thrown();
			key(read, KeyEvent.KEYCODE_BACK);
			menu(read, R.id.tvSetting);
			read.findViewById(R.id.tvMoreSetting).performClick();
			SettingActivity setting = AppHost.follow(SettingActivity.class, 3000);
			// scroll_btn picks vertical scrolling; the settings page is finished and closed, and
			// the frames then let the reader take up the new mode.
			setting.findViewById(R.id.scroll_btn).performClick();
			setting.finish();
			AppHost.close(setting);
			AppHost.frames(read, 600);
			assertEquals("上下滑屏", kept.getString("PageMode", ""));
			// The reader view itself is replaced by a VerticalPageView.
			assertEquals(VerticalPageView.class, AppHost.find(read.getWindow().getDecorView(), ReaderView.class).getClass());
			assertEquals(List.of(), thrown);
		} finally {
			AppConfig.setFontSize(font);
			AppConfig.dayNight = dayNight;
			UiConstants.dayThemeId = theme;
			AppConfig.systemLight = systemLight;
			AppConfig.applyPageMode(mode);
		}
	}

	// J15, J14: a second bookmark at the same place is refused; the font and the progress stop at their ends
	@Test
	public void readerRefusals() throws Exception {
		int font = AppConfig.fontSize;
		try {
			BookReadActivity read = open(ShelfJobsTest.txt(ShelfJobsTest.books(), "云.txt", "GBK"));
			menu(read, R.id.iv_mark);
			// A second mark at the same page must be refused with a toast.
			menu(read, R.id.iv_mark);
			AppHost.idle(300);
			assertEquals("该位置已有书签", ShadowToast.getTextOfLatestToast());
			int shelfId = ((BookRecord) BookStore.getInstance().queryShelfBooks().get(0)).shelfId;
			// Only one bookmark fragment is stored for the book.
			assertEquals(1, BookStore.getInstance().loadBookWithBookmarks(shelfId).fragments.size());
			// at the start, one percent back does nothing
			String page = page(read);
			key(read, KeyEvent.KEYCODE_MENU);
			// At progress 0, one percent back leaves both the seek bar and the page as they were.
			read.findViewById(R.id.btn_progress_minus).performClick();
			AppHost.frames(read, 300);
			assertEquals(0, ((SeekBar) read.findViewById(R.id.seek_progress)).getProgress());
			assertEquals(page, page(read));
			// at the largest font, a larger one is not taken
			AppConfig.setFontSize(ScreenUtil.maxFontSize);
			// The stored size is read after setFontSize, so the check below shows that the plus
			// click stored nothing new.
			int kept = LocalSettings.getInstance().getInt("FontSize", -1);
			read.findViewById(R.id.tvFont).performClick();
			read.findViewById(R.id.ivFontPlus).performClick();
			assertEquals(ScreenUtil.maxFontSize, AppConfig.fontSize);
			assertEquals(kept, LocalSettings.getInstance().getInt("FontSize", -1));
		} finally {
			AppConfig.setFontSize(font);
		}
	}
}
