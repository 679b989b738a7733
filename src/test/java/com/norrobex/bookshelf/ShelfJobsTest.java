package com.norrobex.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jb.azsingle.cbhhja.R;
import com.galvirio.reader.Book;
import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookimport.BookImportActivity;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.image.ImageManager;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.recentlyread.BookRecentlyReadActivity;

/** The bookshelf (J7), its sync (J8), importing local books (J9) and recently read (J10). */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

	public static BookFragmentActivity main() throws Exception {
		// a new process: the image loader's thread does not outlive the test that started it
		Field images = ImageManager.class.getDeclaredField("instance");
		images.setAccessible(true);
		images.set(null, null);
		AppHost.launch();
		BookFragmentActivity main = AppHost.follow(BookFragmentActivity.class, 20000);
		assertNotNull("main screen", main);
		AppHost.idle(500);
		return main;
	}

	/**
	 * A TXT book of three chapters (第一章 山, 第二章 水, 第三章 风, each line of the text naming its chapter's word and
	 * number), over 10 KB as the import's size filter wants, in the given charset.
	 */
	public static File txt(File dir, String name, String charset) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String title : new String[] { "第一章 山", "第二章 水", "第三章 风" }) {
			sb.append(title).append('\n');
			for (int p = 0; p < 150; p++)
				sb.append("山高水长，风清月明，").append(title.charAt(4)).append(p).append("。\n");
		}
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), sb.toString().getBytes(charset));
		return f;
	}

	/** An EPUB book of three chapters with a style sheet; the second chapter holds a sky-blue picture (SKY). */
	public static File epub(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		String[] titles = { "第一章 月", "第二章 星", "第三章 云" };
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			zip.setLevel(Deflater.NO_COMPRESSION);
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			StringBuilder items = new StringBuilder(), refs = new StringBuilder(), points = new StringBuilder();
			for (int c = 1; c <= 3; c++) {
				items.append("<item id=\"c").append(c).append("\" href=\"text/ch").append(c).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
				refs.append("<itemref idref=\"c").append(c).append("\"/>");
				points.append("<navPoint id=\"n").append(c).append("\" playOrder=\"").append(c).append("\"><navLabel><text>").append(titles[c - 1])
						.append("</text></navLabel><content src=\"text/ch").append(c).append(".xhtml\"/></navPoint>");
			}
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>月下</dc:title></metadata><manifest>" + items
					+ "<item id=\"sky\" href=\"img/sky.png\" media-type=\"image/png\"/><item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>"
					+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\">" + refs + "</spine></package>");
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
					+ points + "</navMap></ncx>");
			put(zip, "OEBPS/style.css", "p.big { font-size: 2em; color: #aa0000; }");
			Bitmap sky = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			sky.eraseColor(SKY);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			sky.compress(Bitmap.CompressFormat.PNG, 100, png);
			zip.putNextEntry(new ZipEntry("OEBPS/img/sky.png"));
			zip.write(png.toByteArray());
			zip.closeEntry();
			for (int c = 1; c <= 3; c++) {
				StringBuilder body = new StringBuilder();
				for (int p = 0; p < 40; p++)
					body.append("<p").append(p == 0 ? " class=\"big\"" : "").append(">月光照在第").append(c).append("章的第").append(p).append("段上，清风徐来。</p>")
							.append(c == 2 && p == 20 ? "<p><img src=\"../img/sky.png\"/></p>" : "");
				put(zip, "OEBPS/text/ch" + c + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + titles[c - 1]
						+ "</title><link rel=\"stylesheet\" type=\"text/css\" href=\"../style.css\"/></head><body><h1>" + titles[c - 1] + "</h1>" + body + "</body></html>");
			}
		}
		return f;
	}

	/** Sky blue, as the reader's 16-bit page buffers keep it. */
	public static final int SKY = 0xFF398ED6;

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}

	/** Empties the shelf that an earlier test in this JVM may have left, then puts the given local books on it in this order. */
	public static void shelve(File... books) {
		BookStore store = BookStore.getInstance();
		store.openDatabase(RuntimeEnvironment.getApplication());
		for (Object r : store.queryAllBooks())
			store.deleteBook(((BookRecord) r).shelfId);
		for (int i = 0; i < books.length; i++) {
			BookRecord r = BookStore.newBook(books[i].getName().replaceAll("\\..*", ""), books[i].getPath(), Book.detectFormat(books[i].getPath()));
			r.addedDate = new Date(System.currentTimeMillis() - 1000 * i); // the shelf shows the newest first
			store.addBookIfAbsent(r);
		}
	}

	public static File books() {
		return new File(Environment.getExternalStorageDirectory(), "books");
	}

	public static List<String> names(ListView shelf) {
		List<String> out = new ArrayList<>();
		for (int i = shelf.getHeaderViewsCount(); i < shelf.getChildCount(); i++)
			out.addAll(AppHost.texts(shelf.getChildAt(i)));
		return out;
	}

	public static View cell(ListView shelf, int index) {
		ViewGroup row = (ViewGroup) shelf.getChildAt(shelf.getHeaderViewsCount() + index / 3);
		return row.getChildAt(index % 3);
	}

	// J7: the shelf lists its books in rows of covers; a click opens one, a long press shows the delete badges,
	// and a book is deleted with its file or without it
	@Test
	public void shelfListOpenAndDelete() throws Exception {
		File a = txt(books(), "阿福.txt", "UTF-8"), b = txt(books(), "白云.txt", "UTF-8"), c = txt(books(), "春风.txt", "GBK"), d = epub(books(), "冬雪.epub");
		shelve(a, b, c, d);
		BookFragmentActivity main = main();
		AppHost.frames(main, 500);
		ListView shelf = main.findViewById(R.id.bookShelf);
		assertEquals(2, shelf.getChildCount() - shelf.getHeaderViewsCount());
		assertEquals(List.of("阿福", "白云", "春风", "冬雪"), names(shelf));
		// covers that arrive for cells since given other books are dropped; the TXT cells still waiting get theirs
		BookshelfAdapter adapter = (BookshelfAdapter) ((HeaderViewListAdapter) shelf.getAdapter()).getWrappedAdapter();
		Bitmap cover = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		adapter.onBitmapLoaded(cover, new File(books(), "旧书.txt").getPath());
		adapter.onBitmapLoaded(cover, new File(books(), "旧报.txt").getPath());
		File[] waiting = { a, b, c };
		for (int i = 0; i < waiting.length; i++) {
			adapter.onBitmapLoaded(cover, waiting[i].getPath());
			assertSame("cell " + i, cover, ((BitmapDrawable) ((ImageView) cell(shelf, i).findViewById(R.id.bsBookCover)).getDrawable()).getBitmap());
		}
		// the filter: online books only leaves none, local books all four
		main.findViewById(R.id.tv_type_net).performClick();
		AppHost.frames(main, 100);
		assertEquals(List.of(), names(shelf));
		main.findViewById(R.id.tv_type_local).performClick();
		AppHost.frames(main, 100);
		assertEquals(4, names(shelf).size());
		// a click opens the reader on the book's file
		cell(shelf, 1).performClick();
		Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(b.getPath(), Uri.parse(read.getStringExtra("url")).getQueryParameter("flph"));
		// a long press shows the delete badges
		cell(shelf, 0).performLongClick();
		AppHost.frames(main, 100);
		assertEquals(View.VISIBLE, cell(shelf, 0).findViewById(R.id.del_iv).getVisibility());
		// delete the first with its file
		cell(shelf, 0).findViewById(R.id.del_iv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ischeck).performClick();
		dialog.findViewById(R.id.button_ok).performClick();
		AppHost.frames(main, 100);
		assertEquals(List.of("白云", "春风", "冬雪"), names(shelf));
		assertFalse(a.exists());
		// and the next one without it
		cell(shelf, 0).performLongClick();
		AppHost.frames(main, 100);
		cell(shelf, 0).findViewById(R.id.del_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		AppHost.frames(main, 100);
		assertEquals(List.of("春风", "冬雪"), names(shelf));
		assertTrue(b.exists());
		assertEquals(2, BookStore.getInstance().queryShelfBooks().size());
	}

	static BookImportActivity importer(BookFragmentActivity main) throws Exception {
		main.findViewById(R.id.lyslidemenu).performClick();
		AppHost.idle(300);
		main.findViewById(R.id.tvImport).performClick();
		return AppHost.follow(BookImportActivity.class, 5000);
	}

	static void pick(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	// J9: the folder scan finds a GBK TXT, a UTF-8 TXT and an EPUB, listed by pinyin; the two picked land on the shelf
	@Test
	public void scanPickAndImport() throws Exception {
		shelve();
		txt(books(), "山歌.txt", "GBK");
		txt(books(), "阿福.txt", "UTF-8");
		epub(books(), "月下.epub");
		BookFragmentActivity main = main();
		BookImportActivity imp = importer(main);
		imp.findViewById(R.id.scanButton).performClick();
		AppHost.idle(1500);
		ListView list = imp.findViewById(R.id.list);
		shadowOf(list).populateItems();
		List<String> found = AppHost.texts(list);
		found.removeIf(t -> t.matches("[-0-9: ]+"));
		assertEquals(List.of("阿福", "山歌", "月下"), found);
		pick(list, 1);
		pick(list, 2);
		Button importButton = imp.findViewById(R.id.import_btn);
		assertEquals("导入书籍(2)", importButton.getText().toString());
		importButton.performClick();
		AppHost.idle(500);
		assertEquals("2", ((TextView) imp.findViewById(R.id.import_num)).getText().toString());
		imp.findViewById(R.id.tryAgain).performClick();
		assertTrue(imp.isFinishing());
		// back on the main screen, the shelf holds the two books
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.frames(main, 500);
		List<String> shelf = names(main.findViewById(R.id.bookShelf));
		Collections.sort(shelf);
		assertEquals(List.of("山歌", "月下"), shelf);
		assertEquals(2, BookStore.getInstance().queryShelfBooks().size());
	}

	// J8: the banner shows the server's pictures and opens one; the shelf goes up to the cloud and comes back down
	// on a device that has lost it
	@Test
	public void bannerAndCloudSyncUpAndDown() throws Exception {
		shelve(txt(books(), "阿福.txt", "UTF-8"));
		BookFragmentActivity main = main();
		AppHost.frames(main, 300);
		ListView shelf = main.findViewById(R.id.bookShelf);
		// the banner: a picture from the server in place of the default, a click opens its page
		ImageView banner = (ImageView) ((ViewGroup) shelf.getChildAt(0)).getChildAt(0);
		for (int i = 0; i < 100 && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() != 90; i++)
			AppHost.idle(100); // the pictures arrive on the image loader's thread
		assertEquals(90, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		banner.performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// a book read online joins the shelf
		String user = AppConfig.getGgNum();
		BookStore.getInstance().addBookOfType(1001, "青云剑歌", "", 6);
		main.findViewById(R.id.lyslidemenu).performClick();
		main.findViewById(R.id.tv_type_net).performClick();
		AppHost.frames(main, 300);
		assertEquals(List.of("青云剑歌"), names(shelf));
		main.findViewById(R.id.tv_type_all).performClick();
		AppHost.frames(main, 300);
		assertEquals(List.of("青云剑歌", "阿福"), names(shelf));
		// up: the cloud item of the menu sends the shelf's online books
		main.findViewById(R.id.tvcloud).performClick();
		AppHost.idle(1500);
		assertEquals("已同步1本书到云书架", ShadowToast.getTextOfLatestToast());
		assertEquals(Map.of(1001, 1), AppHost.server().shelf(user));
		// down: a device with no books and the sync flags as installed starts and gets the shelf back
		shelve();
		BookshelfManager.setDownloadNetBook(true);
		main.finish();
		main = main();
		AppHost.frames(main, 500);
		// the book, with the count of chapters that are new since the uploaded one
		ListView shelf2 = main.findViewById(R.id.bookShelf);
		assertEquals(List.of("青云剑歌", "3"), names(shelf2));
		assertEquals(1, BookStore.getInstance().findCurrentBook(1001).chapterId);
		// a deleted book leaves the cloud shelf with the next upload
		cell(shelf2, 0).performLongClick();
		cell(shelf2, 0).findViewById(R.id.del_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		main.findViewById(R.id.lyslidemenu).performClick();
		main.findViewById(R.id.tvcloud).performClick();
		AppHost.idle(1500);
		assertEquals("已同步0本书到云书架", ShadowToast.getTextOfLatestToast());
		assertEquals(Map.of(), AppHost.server().shelf(user));
	}

	// J10: recently read lists the books last read first, opens one, and in edit mode deletes the picked ones
	@Test
	public void recentlyReadOpenAndMultiDelete() throws Exception {
		File a = txt(books(), "阿福.txt", "UTF-8"), b = txt(books(), "白云.txt", "UTF-8"), c = txt(books(), "春风.txt", "GBK");
		shelve(a, b, c);
		BookStore store = BookStore.getInstance();
		List<?> shelved = store.queryShelfBooks();
		for (int i : new int[] { 0, 2, 1 }) { // read as the reader records it: 阿福, then 春风, then 白云
			store.updateProgress(((BookRecord) shelved.get(i)).shelfId, "山高水长", 1, 10 * i, 0.1f, 0);
			Thread.sleep(5);
		}
		BookFragmentActivity main = main();
		main.findViewById(R.id.lyslidemenu).performClick();
		main.findViewById(R.id.tvRecently).performClick();
		BookRecentlyReadActivity recent = AppHost.follow(BookRecentlyReadActivity.class, 5000);
		ListView list = AppHost.find(recent.getWindow().getDecorView(), ListView.class);
		assertEquals(List.of("白云", "春风", "阿福"), titles(list));
		assertEquals("山高水长", ((TextView) list.getChildAt(0).findViewById(R.id.thing)).getText().toString());
		View cover = list.getChildAt(0).findViewById(R.id.bookcover_bg); // a book with no cover of its own shows the default one
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertNotNull(cover.getBackground());
		// a click opens the book where it was left
		pick(list, 1);
		Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getPath(), Uri.parse(read.getStringExtra("url")).getQueryParameter("flph"));
		// the menu's edit item: pick two, delete them
		recent.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Dialog menu = ShadowDialog.getLatestDialog();
		AppHost.idle(100);
		((ViewGroup) menu.findViewById(R.id.lyMenu)).getChildAt(0).performClick();
		shadowOf(list).populateItems();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ischeck).getVisibility());
		pick(list, 0);
		list.getChildAt(2).findViewById(R.id.ischeck).performClick();
		recent.findViewById(R.id.groupthree).performClick();
		assertEquals(List.of("春风"), titles(list));
		assertEquals(1, store.queryRecentBooks().size());
		assertEquals(3, store.queryShelfBooks().size());
	}

	// J7, J10: a book whose file has gone since it was shelved or read only says so, from the shelf and from recently read
	@Test
	public void missingFileIsReported() throws Exception {
		File a = txt(books(), "阿福.txt", "UTF-8");
		shelve(a);
		BookStore.getInstance().updateProgress(((BookRecord) BookStore.getInstance().queryShelfBooks().get(0)).shelfId, "山高水长", 1, 0, 0.1f, 0);
		assertTrue(a.delete());
		BookFragmentActivity main = main();
		AppHost.frames(main, 300);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		cell(main.findViewById(R.id.bookShelf), 0).performClick();
		assertEquals("该书籍已不存在", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.lyslidemenu).performClick();
		main.findViewById(R.id.tvRecently).performClick();
		BookRecentlyReadActivity recent = AppHost.follow(BookRecentlyReadActivity.class, 5000);
		ShadowToast.reset();
		pick(AppHost.find(recent.getWindow().getDecorView(), ListView.class), 0);
		assertEquals("该书籍已不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// J9: the scan needs a file type, the import needs a pick, and small files are skipped unless the size box is cleared
	@Test
	public void importRules() throws Exception {
		shelve();
		txt(books(), "阿福.txt", "UTF-8");
		Files.write(new File(books(), "小.txt").toPath(), "第一章 小\n山高水长。\n".getBytes("UTF-8"));
		BookImportActivity imp = importer(main());
		for (int type : new int[] { R.id.layout_txt, R.id.layout_epub, R.id.layout_umd })
			imp.findViewById(type).performClick();
		imp.findViewById(R.id.scanButton).performClick();
		assertEquals("请至少选择一种文件类型", ShadowToast.getTextOfLatestToast());
		imp.findViewById(R.id.layout_txt).performClick();
		imp.findViewById(R.id.scanButton).performClick();
		AppHost.idle(1500);
		ListView list = imp.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		imp.findViewById(R.id.import_btn).performClick();
		assertEquals("至少选择一本书籍", ShadowToast.getTextOfLatestToast());
		imp.findViewById(R.id.minSizeBox).performClick();
		imp.findViewById(R.id.scanButton).performClick();
		AppHost.idle(1500);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, BookStore.getInstance().queryShelfBooks().size());
	}

	// J8: the cloud upload waits for a running shelf download, and without a connection it says so and sends nothing
	@Test
	public void cloudUploadRefusals() throws Exception {
		shelve();
		BookFragmentActivity main = main();
		String user = AppConfig.getGgNum();
		BookStore.getInstance().addBookOfType(1002, "星河旅人", "", 6);
		BookshelfManager.getInstance().collectBookIds(0);
		BookshelfManager.setDownloadNetBook(true);
		main.findViewById(R.id.lyslidemenu).performClick();
		main.findViewById(R.id.tvcloud).performClick();
		assertEquals("书籍已经在同步中，请稍候!", ShadowToast.getTextOfLatestToast());
		BookshelfManager.setDownloadNetBook(false);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			main.findViewById(R.id.tvcloud).performClick();
			AppHost.idle(500);
			assertEquals("网络状况不佳，请稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		assertFalse(AppHost.server().shelf(user).containsKey(1002));
	}

	static List<String> titles(ListView list) {
		shadowOf(list).populateItems();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		return out;
	}

}
