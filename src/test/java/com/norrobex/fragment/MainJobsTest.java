/*
 * Drives the main screen under Robolectric through the shared AppHost helpers: main() launches the
 * app and waits for BookFragmentActivity, and every test starts from it, including those in
 * ShellJobsTest. Input goes in directly through performClick, hand-built MotionEvents and
 * onKeyDown. After each step the main looper is idled so queued work and server replies arrive
 * before the asserts. started() empties the record of started activities, so a test calls it once
 * to drop earlier starts before collecting its own. Tests that change shared state (the shelf,
 * AppConfig.versionCode) put it back before they end.
 */
package com.norrobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jb.azsingle.cbhhja.R;
import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.galvirio.reader.Book;
import com.norrobex.view.HorizonScrollLayout;

/** The main screen (J3), the slide menu (J4), the version check (J5) and the account page (J37). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * Launches the app and follows it to the main activity, with a limit of 20000 for the wait,
	 * then idles 500 more so the first page has loaded; a null result fails here, not as a null
	 * pointer later.
	 */
	static BookFragmentActivity main() throws Exception {
		AppHost.launch();
		BookFragmentActivity main = AppHost.follow(BookFragmentActivity.class, 20000);
		assertNotNull("main screen", main);
		AppHost.idle(500);
		return main;
	}

	/**
	 * Collects the short class names of all activities started since the last call, emptying the
	 * queue; the 300 idle first lets pending clicks finish their starts. Each name goes in at the
	 * front, so the list comes out in click order when the queue hands back the latest start
	 * first, as slideMenuItems asserts. The regex drops everything up to the last dot:
	 * .help.HelpActivity becomes HelpActivity. Intents with no component are skipped.
	 */
	private static List<String> started() throws Exception {
		List<String> names = new ArrayList<>();
		AppHost.idle(300);
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (next.getComponent() != null)
				names.add(0, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		return names;
	}

	/**
	 * Texts under the store's content area, used to tell whether a tab changed the page shown.
	 */
	private static List<String> cityTexts(BookFragmentActivity main) {
		return AppHost.texts(main.findViewById(R.id.lyBookCity));
	}

	/** A finger drawn across the pages by dx pixels, then the scroll left to settle. */
	private static void swipe(HorizonScrollLayout pages, int dx) throws Exception {
		// The finger starts 20 pixels in from the edge it moves away from, so a drag of -150 runs
		// from width-20 to width-170 and stays on the view; y sits 60 above the bottom.
		long t = SystemClock.uptimeMillis();
		float x = dx > 0 ? 20 : pages.getWidth() - 20, y = pages.getHeight() - 60;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Eight moves of dx/8 each, 10 ms apart; for dx = -150 each step is -18.75 pixels.
		for (int i = 1; i <= 8; i++)
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 8f, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Twenty rounds of 50 ms (one second) let the fling settle; computeScroll is called by
		// hand so the scroller advances without a draw pass.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pages.computeScroll();
		}
	}

	// J3: the pages swipe between shelf and store, the bottom tabs switch the store's pages, back twice exits
	@Test
	public void tabsPagesAndBackTwiceToExit() throws Exception {
		BookFragmentActivity main = main();
		HorizonScrollLayout pages = main.findViewById(R.id.viewGroup);
		// the app opens on the shelf when it held books, else on the store
		if (pages.getCurrentIndex() == 0)
			swipe(pages, -150);
		assertEquals(1, pages.getCurrentIndex());
		swipe(pages, 150);
		assertEquals("swiped to the shelf", 0, pages.getCurrentIndex());
		swipe(pages, -150);
		assertEquals("swiped to the store", 1, pages.getCurrentIndex());
		int[] tabs = { R.id.linear_rank, R.id.linear_category, R.id.linear_free, R.id.linear_person, R.id.linear_recom };
		List<String> before = cityTexts(main);
		// Each tab's texts are compared with the page shown just before it, not with the first, so
		// every single click must change the content.
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			AppHost.idle(800);
			List<String> now = cityTexts(main);
			assertFalse("tab " + main.getResources().getResourceEntryName(tab) + " changed the page", now.equals(before));
			before = now;
		}
		// The tabs switch the store's content without leaving its page.
		assertEquals(1, pages.getCurrentIndex());
		// back on the store goes to the shelf; on the shelf, the first back opens the menu and warns, the second exits
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle(800);
		assertEquals(0, pages.getCurrentIndex());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	// J4: every slide-menu item opens its screen or does its work
	@Test
	public void slideMenuItems() throws Exception {
		BookFragmentActivity main = main();
		main.findViewById(R.id.lyslidemenu).performClick();
		AppHost.idle(300);
		assertTrue("menu open", main.leftFragment.getSlidingMenu().f());
		// Drops the starts made while the main screen came up, so the list asserted below holds
		// only the menu items' starts.
		started();
		int[] items = { R.id.tvImport, R.id.tvRecently, R.id.tvHelp, R.id.tvMsgCenter, R.id.tvConsumeRecord, R.id.tvFeedback, R.id.lyFreeguli };
		for (int id : items)
			main.findViewById(id).performClick();
		assertEquals(List.of("BookImportActivity", "BookRecentlyReadActivity", "HelpActivity", "BookMsgCenterActivity",
				"BookConsumeRecordActivity", "HelpFeedbackActivity", "AppCenterActivity"), started());
		// the filter: an online and a local book on the shelf, then only the local one, then all again
		BookStore.getInstance().addBookOfType(1001, "青云剑歌", "", 6);
		// A local book needs a real file on storage; an empty one is created and closed at once,
		// and its format is detected from the path.
		File txt = new File(Environment.getExternalStorageDirectory(), "短篇.txt");
		new java.io.FileOutputStream(txt).close();
		BookStore.getInstance().addBookIfAbsent(BookStore.newBook("短篇", txt.getPath(), Book.detectFormat(txt.getPath())));
		main.findViewById(R.id.tv_type_local).performClick();
		// shelfNames lays the screen out first, so the filtered rows exist as children before they
		// are read.
		assertEquals(List.of("短篇"), shelfNames(main));
		main.findViewById(R.id.tv_type_all).performClick();
		assertEquals(2, shelfNames(main).size());
		// cloud upload reaches the server, which answers with a toast
		main.findViewById(R.id.tvcloud).performClick();
		// The 1500 idle lets the upload's request and the server's reply arrive before the toast
		// is read.
		AppHost.idle(1500);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("云书架"));
		// Every shelf book is deleted, so later tests find the shelf empty again and the main
		// screen opens on the same page.
		for (Object r : BookStore.getInstance().queryAllBooks())
			BookStore.getInstance().deleteBook(((BookRecord) r).shelfId);
	}

	// J5: a manual check finds the newer version, shows the update tip; "update now" downloads the package
	@Test
	public void checkUpdateShowsTipAndDownloadsPackage() throws Exception {
		BookFragmentActivity main = main();
		main.findViewById(R.id.lyCheckUpdate).performClick();
		AppHost.idle(1500);
		// The update tip is the latest dialog shown after the check; its texts must name the newer
		// version.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertNotNull("update tip", tip);
		List<String> texts = AppHost.texts(tip.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("2.0版"));
		View now = AppHost.anyText(tip.getWindow().getDecorView(), main.getString(R.string.update_now));
		now.performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "NorroBex/app");
		// Waits at most 100 rounds of 50 ms until the folder exists and its first file holds all
		// 16384 bytes; if that never happens the length assert below fails.
		for (int i = 0; i < 100 && (!apk.isDirectory() || apk.list().length == 0 || apk.listFiles()[0].length() < 16384); i++)
			AppHost.idle(50);
		assertEquals(16384, apk.listFiles()[0].length());
		AppHost.idle(300);
		TextView label = main.findViewById(R.id.tvCheckupdate);
		// With the download done, the menu's label shows the plain check-update text again.
		assertEquals(main.getString(R.string.bookshelf_checkupdate), label.getText().toString());

		// a download cut short is taken up again; a server that sends the whole file gives the whole file once
		File part = apk.listFiles()[0];
		// Cutting the file to 1000 bytes leaves a partial download for the next update to take up;
		// had a full 16384-byte body been added after those bytes, the file would end at 17384 and
		// the last assert would fail.
		try (RandomAccessFile cut = new RandomAccessFile(part, "rw")) {
			cut.setLength(1000);
		}
		main.findViewById(R.id.lyCheckUpdate).performClick();
		AppHost.idle(1500);
		AppHost.anyText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.update_now)).performClick();
		for (int i = 0; i < 100 && part.length() < 16384; i++)
			AppHost.idle(50);
		AppHost.idle(300);
		assertEquals(16384, part.length());
	}

	// J5: a check by an up-to-date client finds none and says so
	@Test
	public void checkUpdateFindsNone() throws Exception {
		BookFragmentActivity main = main();
		String code = AppConfig.versionCode;
		// With "2" the client counts as up to date against the server's version; the finally puts
		// the static back because AppConfig is shared by every test in the JVM.
		AppConfig.versionCode = "2";
		try {
			main.findViewById(R.id.lyCheckUpdate).performClick();
			AppHost.idle(1500);
			assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		} finally {
			AppConfig.versionCode = code;
		}
	}

	private static List<String> shelfNames(BookFragmentActivity main) {
		ListView shelf = main.findViewById(R.id.bookShelf);
		// The window is laid out at its own size so the list creates its row views; rows are read
		// from the first index after the header views, each giving all its texts.
		View root = main.getWindow().getDecorView();
		AppHost.layout(main, root.getWidth(), root.getHeight());
		List<String> out = new ArrayList<>();
		for (int i = shelf.getHeaderViewsCount(); i < shelf.getChildCount(); i++)
			out.addAll(AppHost.texts(shelf.getChildAt(i)));
		return out;
	}

}
