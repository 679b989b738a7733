/*
 * Runs the reader against the stub book server. Each test opens a book's introduction from the
 * main screen and presses its read button through openFromIntro, turns chapters with the volume
 * keys through turn, and checks ReadPageView's current chapter token through assertChapter. Fee
 * dialogs are taken as the latest ShadowDialog, and their options are clicked after the list's
 * rows are populated. Balances are read and credited on AppHost.server(). ReaderController is
 * reset before each launch so that no reading history carries over, and tests that change the font
 * or the server URL put them back in finally.
 */
package com.norrobex.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.a.view.MeasureTool;
import com.app.epub.control.ReaderController;
import com.app.reader.PageCache;
import com.app.reader.ReadPageView;
import com.galvirio.reader.core.model.Token;
import com.jb.azsingle.cbhhja.R;
import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.image.FileNameUtil;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.TypefaceItem;
import com.norrobex.readending.ReadeEndingActivity;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.typeface.TypefaceManager;

/** Online reading (J13), paid chapters (J16), the end page (J17), fonts (J18), offline download (J19). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineReadJobsTest {

	// J13: a free book opens from its introduction; chapters come from the server, next and
	// previous; read chapters are cached encoded
	@Test
	public void readsOnlineBookChapterByChapter() throws Exception {
		BookReadActivity reader = openFromIntro(1003);
		assertChapter("第一章 小巷", "城南的小巷很窄");
		turn(reader, true);
		assertChapter("第二章 裁缝铺", "张婶的裁缝铺开了三十年");
		turn(reader, false);
		assertChapter("第一章 小巷", "城南的小巷很窄");
		turn(reader, false);
		// Turning back at the first chapter only shows a toast and stays on that chapter.
		assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());

		// The file that PageCache names for book 1003, chapter 2, which was read on the way
		// forward.
		byte[] cached = Files.readAllBytes(new File(PageCache.getPagePath(reader, 1003, 2)).toPath());
		assertTrue(cached.length > 0);
		// ISO-8859-1 maps every byte to one char, so the search sees the raw bytes; the check
		// relies on a plain copy of the reply containing this text.
		assertFalse("kept encoded", new String(cached, StandardCharsets.ISO_8859_1).contains("examplesoft"));
	}

	// J16: a paid chapter shows the fee list; without balance the purchase is refused and leads to
	// recharge; after a credit it is bought and shown; the next paid chapter stays locked
	@Test
	public void paidChapterIsBoughtOnlyWithBalance() throws Exception {
		// Book 1001 has paid chapters; this user's balance starts at 0, as the check after the
		// refused purchase shows.
		BookReadActivity reader = openFromIntro(1001);
		String user = AppConfig.getGgNum();
		turn(reader, true);
		turn(reader, true);
		// The second turn asked for chapter 3, so the reader stays on chapter 2 behind the fee
		// dialog; a null text checks the title only.
		assertChapter("第二章 拜师", null);
		ListView fees = feeList("第三章 试剑");
		// With auto-buy off, the fee dialog comes back on the next turn after the credit instead
		// of buying on its own.
		click(fees, count(fees) - 1); // auto-buy off
		click(fees, 0); // 购买本章
		AppHost.frames(reader, 1200);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(refused).toString(), AppHost.texts(refused).contains("余额不足"));
		assertEquals(0, AppHost.server().balance(user));
		assertChapter("第二章 拜师", null);
		// button_ok is the refusal dialog's recharge button.
		refused.findViewById(R.id.button_ok).performClick(); // 充值
		assertNotNull("recharge", AppHost.follow(RechargeActivity.class, 3000));

		// A credit of 10 is spent exactly by the purchase, since the balance is back to 0
		// afterwards.
		AppHost.server().credit(user, 10);
		turn(reader, true);
		click(feeList("第三章 试剑"), 0);
		AppHost.frames(reader, 1200);
		assertChapter("第三章 试剑", "试剑台上站着十二个少年");
		assertEquals(0, AppHost.server().balance(user));

		// With nothing left, chapter 4's fee dialog shows and the reader stays on chapter 3.
		turn(reader, true);
		assertNotNull(feeList("第四章 剑鸣"));
		assertChapter("第三章 试剑", null);
	}

	// J17: after the last chapter the reader tells so and opens the end page with more books
	@Test
	public void lastPageLeadsToEndingPage() throws Exception {
		BookReadActivity reader = openFromIntro(1006);
		for (int i = 0; i < 3; i++)
			turn(reader, true);
		assertChapter("第四章 晴天", null);
		// A turn past chapter 4, the last chapter, gives the toast and opens the end page.
		turn(reader, true);
		assertEquals("已经是最后一章了", ShadowToast.getTextOfLatestToast());
		ReadeEndingActivity end = AppHost.follow(ReadeEndingActivity.class, 5000);
		assertNotNull("end page", end);
		// The book id reaches the end page as a string extra.
		assertEquals("1006", end.getIntent().getStringExtra(ReadeEndingActivity.extraBookId));
		AppHost.frames(end, 1500);
		assertTrue(AppHost.texts(end.getWindow().getDecorView()).contains("本书已读完，看看下面的推荐吧"));
		// more books of its kind (长安月下, 宫墙柳): a cover each
		assertEquals(2, ((ViewGroup) end.findViewById(R.id.book_recom_grueelike_list)).getChildCount());
	}

	// J18: the font list comes at start; choosing the font in the reader's menu downloads it and
	// the reader lays out with it
	@Test
	public void fontIsListedDownloadedAndUsed() throws Exception {
		BookReadActivity reader = openFromIntro(1003);
		// The font list is already loaded when the reader opens, before any menu action.
		List<?> fonts = TypefaceManager.getInstance().getTypefaceList();
		assertEquals("等宽体", ((TypefaceItem) fonts.get(0)).name);
		try {
			// Only key up is sent for the menu here, which is enough to show the reading menu.
			reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			reader.findViewById(R.id.tvFont).performClick();
			reader.findViewById(R.id.lyXinhei).performClick();
			// Polls up to 20 times until the downloaded font replaces Typeface.DEFAULT.
			for (int i = 0; i < 20 && TypefaceManager.getInstance().getCurrentTypeface() == Typeface.DEFAULT; i++)
				AppHost.frames(reader, 250);
			Typeface font = TypefaceManager.getInstance().getCurrentTypeface();
			assertNotEquals(Typeface.DEFAULT, font);
			String url = ((TypefaceItem) fonts.get(0)).currentUrl;
			// The file lies under external storage, named by FileNameUtil from the font's URL;
			// more than 10000 bytes shows a real download and not an empty file.
			assertTrue(new File(Environment.getExternalStorageDirectory() + "/NorroBex/Typeface/" + FileNameUtil.getInstance().toFileName(url)).length() > 10000);
			// The same Typeface object is used by MeasureTool for titles, so layout measures with
			// the chosen font.
			assertSame(font, MeasureTool.getInstance().getTitleTypeface());
			// back to the default font, then the kept file serves the font again at once
			reader.findViewById(R.id.tvTF_defalut).performClick();
			AppHost.frames(reader, 300);
			assertSame(Typeface.DEFAULT, MeasureTool.getInstance().getTitleTypeface());
			reader.findViewById(R.id.lyXinhei).performClick();
			AppHost.frames(reader, 300);
			assertNotEquals(Typeface.DEFAULT, TypefaceManager.getInstance().getCurrentTypeface());
			assertSame(TypefaceManager.getInstance().getCurrentTypeface(), MeasureTool.getInstance().getTitleTypeface());
		} finally {
			// A null item brings back the default font so that later tests lay out with it.
			TypefaceManager.getInstance().setTypeface((TypefaceItem) null);
		}
	}

	// J19: a free book sent to download from its introduction is read from the shelf with the server
	// stopped, every chapter forward and back
	@Test
	public void downloadedBookReadsOffline() throws Exception {
		ReaderController.getInstance().reset();
		AppHost.launch();
		BookFragmentActivity main = AppHost.follow(BookFragmentActivity.class, 20000);
		BookIntroductionActivity intro = (BookIntroductionActivity) AppHost.open(
				new Intent(main, BookIntroductionActivity.class).putExtra("bookid", 1008));
		AppHost.frames(intro, 1500);
		// After the tap, the idle gives the chapters time to download before the server goes away.
		intro.findViewById(R.id.buy_btn).performClick(); // 下载
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		AppHost.idle(3000);
		intro.finish();
		String url = AppConfig.serverUrl;
		// ServerSocket(0) binds a free port and frees it again when the block ends, so both URLs
		// point where nothing listens and the reader must use the downloaded chapters.
		try (ServerSocket s = new ServerSocket(0)) { // the server stops
			AppConfig.serverUrl = AppConfig.webServerUrl = "http://127.0.0.1:" + s.getLocalPort();
		}
		try {
			// tv_type_net is clicked before the shelf is searched for the book's title.
			main.findViewById(R.id.tv_type_net).performClick();
			AppHost.frames(main, 300);
			AppHost.tap(AppHost.find(main.findViewById(R.id.bookShelf), "苏东坡传略"));
			BookReadActivity reader = AppHost.follow(BookReadActivity.class, 5000);
			// If no reader opened, the latest toast goes in the failure message.
			assertNotNull(ShadowToast.getTextOfLatestToast(), reader);
			AppHost.frames(reader, 1500);
			String[] titles = { "第一章 眉山", "第二章 入京", "第三章 黄州", "第四章 归去" };
			assertChapter(titles[0], "眉山的少年苏轼");
			for (int p = 1; p < 4; p++) {
				turn(reader, true);
				assertChapter(titles[p], p == 3 ? "也无风雨也无晴" : null);
			}
			for (int p = 2; p >= 0; p--) {
				turn(reader, false);
				assertChapter(titles[p], null);
			}
		} finally {
			AppConfig.serverUrl = AppConfig.webServerUrl = url;
		}
	}

	// ---- a user's steps ----

	/** Opens a book's introduction from the main screen and presses its read button. */
	private static BookReadActivity openFromIntro(int bookId) throws Exception {
		ReaderController.getInstance().reset(); // as closing the last test's reader does: its history goes
		AppHost.launch();
		BookFragmentActivity main = AppHost.follow(BookFragmentActivity.class, 20000);
		assertNotNull("main screen", main);
		BookIntroductionActivity intro = (BookIntroductionActivity) AppHost.open(
				new Intent(main, BookIntroductionActivity.class).putExtra("bookid", bookId));
		AppHost.frames(intro, 1500);
		// performClick returns true only when a click listener handled it, so a read button with
		// no listener fails here.
		assertTrue(intro.findViewById(R.id.button_left).performClick());
		BookReadActivity reader = AppHost.follow(BookReadActivity.class, 10000);
		assertNotNull("reader", reader);
		AppHost.frames(reader, 1500);
		return reader;
	}

	/** A page turn with the volume keys (on in the settings). */
	private static void turn(BookReadActivity reader, boolean forward) throws Exception {
		// Volume-key turns depend on this setting, so it is set before every turn; only key down
		// is sent.
		AppConfig.volumeEnabled = true;
		int code = forward ? KeyEvent.KEYCODE_VOLUME_DOWN : KeyEvent.KEYCODE_VOLUME_UP;
		reader.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		AppHost.frames(reader, 1200);
	}

	private static void assertChapter(String title, String text) {
		// The token's label is the chapter title and its value is the chapter text.
		Token t = ReadPageView.getInstance().currentChapter();
		assertEquals(title, t.label);
		if (text != null)
			assertTrue(String.valueOf(t.value), String.valueOf(t.value).contains(text));
	}

	/** The fee dialog on screen, for the chapter of this title: its list of options. */
	private static ListView feeList(String chapter) {
		Dialog d = ShadowDialog.getLatestDialog();
		// String.valueOf keeps the message readable when no dialog was shown and d is null.
		assertTrue(String.valueOf(d), d != null && d.isShowing() && AppHost.texts(d).contains(chapter));
		// no discount: no badge (a discount of 0 would read "免费")
		assertTrue(AppHost.texts(d).toString(), AppHost.texts(d).contains("购买本章") && !AppHost.texts(d).contains("免费"));
		return (ListView) d.findViewById(R.id.feeList);
	}

	private static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	private static void click(ListView list, int pos) {
		// Rows must exist before getChildAt can return the view at pos.
		shadowOf(list).populateItems();
		// The adapter's id is passed, so the listener sees the same id that a real tap would give
		// it.
		list.performItemClick(list.getChildAt(pos), pos, list.getAdapter().getItemId(pos));
	}

}
