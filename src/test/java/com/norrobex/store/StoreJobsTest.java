/*
 * Exercises the store pages of the main screen against the stub book server: the recommend, rank,
 * category and free pages, the specials and topics, and the failure view shown when the server
 * cannot be reached. Every test starts from main(), then taps views found by their text and checks
 * either the texts that show up or the intent the tap started. The private helpers search only
 * visible views, take the list on the current page of a HorizonScrollLayout, and turn row numbers
 * into adapter positions past any header views.
 */
package com.norrobex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jb.azsingle.cbhhja.R;
import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.category.BookCategoryBookListActivity;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.special.BookSpecialActivity;
import com.norrobex.topic.BookTopicActivity;
import com.norrobex.topic.BookTopicItemActivity;
import com.norrobex.view.HorizonScrollLayout;

/** The store pages' jobs (J20-J24) from the main screen, against the stub book server. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	// J20: the recommend page shows its tabs and sections, a tab reloads it, a cover opens the book's introduction
	@Test
	public void recommendPageTabsAndBooks() throws Exception {
		BookFragmentActivity main = main();
		View city = main.findViewById(R.id.lyBookCity);
		List<String> shown = AppHost.texts(city);
		assertTrue(shown.toString(), shown.contains("精选") && shown.contains("女生") && shown.contains("最近更新"));
		assertTrue(shown.toString(), shown.contains("荒古神塔"));
		AppHost.tap(AppHost.find(city, "女生"));
		AppHost.idle(1500);
		shown = AppHost.texts(city);
		assertTrue(shown.toString(), shown.contains("晴天的约定") && !shown.contains("荒古神塔"));
		AppHost.tap(AppHost.find(city, "晴天的约定"));
		Intent intro = AppHost.next();
		// The introduction receives the tapped book as a parcelable RecInfo, so the book id is
		// read from that extra.
		assertEquals(1006, ((RecInfo) intro.getParcelableExtra("BOOKINFO_KEY")).getBookId());
		// The captured intent is opened by hand to check the page it leads to.
		Activity page = AppHost.open(intro);
		AppHost.idle(1500);
		assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("晴天的约定"));
	}

	// J21: the rank page lists each rank, another rank loads on its tab, the bottom loads the next page
	@Test
	public void rankListsAndLoadMore() throws Exception {
		BookFragmentActivity main = main();
		main.findViewById(R.id.linear_rank).performClick();
		AppHost.idle(1500);
		View city = main.findViewById(R.id.lyBookCity);
		ListView hits = shownList(city);
		assertEquals(10, AppHost.rows(hits));
		assertEquals("青云剑歌", book(hits, 0).getName());
		// The first page holds 10 rows and its footer offers more; the tap below adds a second
		// page of 10, giving 20.
		assertTrue(offersMore(hits));
		AppHost.tap(AppHost.find(footer(hits), "点击加载更多"));
		AppHost.idle(1500);
		assertEquals(20, AppHost.rows(hits));
		AppHost.tap(AppHost.find(city, "完本榜"));
		AppHost.idle(1500);
		ListView finished = shownList(city);
		// Each rank tab keeps its own list, so the finished rank must show a different ListView
		// object.
		assertTrue(finished != hits);
		assertEquals(6, AppHost.rows(finished));
		clickRow(finished, 0);
		Activity intro = AppHost.follow(BookIntroductionActivity.class, 5000);
		AppHost.idle(1500);
		assertTrue(AppHost.texts(intro.getWindow().getDecorView()).contains(book(finished, 0).getName()));
	}

	// J22: the category page lists categories, one opens its book list in pages of 10, its other tab sorts the same books by date
	@Test
	public void categoryBookListWithTabs() throws Exception {
		BookFragmentActivity main = main();
		main.findViewById(R.id.linear_category).performClick();
		AppHost.idle(1500);
		AppHost.tap(AppHost.find(main.findViewById(R.id.lyBookCity), "东方玄幻"));
		BookCategoryBookListActivity list = AppHost.follow(BookCategoryBookListActivity.class, 5000);
		assertNotNull(list);
		AppHost.idle(1500);
		View root = list.getWindow().getDecorView();
		ListView byHits = shownList(root);
		assertEquals(10, AppHost.rows(byHits));
		assertEquals("青云剑歌", book(byHits, 0).getName());
		AppHost.tap(AppHost.find(footer(byHits), "点击加载更多"));
		AppHost.idle(1500);
		// The category holds 12 books: 10 on the first page and 2 on the next, after which the
		// footer no longer offers more and row 11 is the last book.
		assertEquals(12, AppHost.rows(byHits));
		assertEquals("沧海龙珠", book(byHits, 11).getName());
		assertTrue(!offersMore(byHits));
		AppHost.tap(AppHost.find(root, "最新更新"));
		AppHost.idle(1500);
		ListView byNew = shownList(root);
		// Sorted by date, a different book leads, and the book that was last by hits moves up to
		// the third row.
		assertEquals("荒古神塔", book(byNew, 0).getName());
		assertEquals("沧海龙珠", book(byNew, 2).getName());
		clickRow(byNew, 0);
		assertEquals(BookIntroductionActivity.class.getName(), AppHost.next().getComponent().getClassName());
	}

	// J23: the free page shows its sections, a book joins the shelf, a book opens its introduction
	@Test
	public void freePageJoinsShelf() throws Exception {
		BookFragmentActivity main = main();
		main.findViewById(R.id.linear_free).performClick();
		AppHost.idle(1500);
		View city = main.findViewById(R.id.lyBookCity);
		List<String> shown = AppHost.texts(city);
		assertTrue(shown.toString(), shown.contains("宫墙柳") && shown.contains("长安月下"));
		View join = AppHost.find(city, "加入书架");
		AppHost.tap(join);
		AppHost.idle(1000);
		BookRecord stored = BookStore.getInstance().findCurrentBook(1002);
		assertNotNull(stored);
		// The book is removed as soon as its presence is proven, so the shelf ends as it began.
		BookStore.getInstance().deleteBook(stored.shelfId);
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		assertEquals("已在书架", ((TextView) join).getText().toString());
		AppHost.tap(AppHost.find(city, "长安月下"));
		assertEquals(BookIntroductionActivity.class.getName(), AppHost.next().getComponent().getClassName());
	}

	// J24: a banner opens the special's sections, once on each visit; the recommend page's topic entry opens the topic list,
	// a topic's books open their introduction
	@Test
	public void specialsAndTopics() throws Exception {
		BookFragmentActivity main = main();
		BookSpecialActivity special = null;
		// Two visits run the same check: a count of exactly 1 shows that the second visit does not
		// add the special's sections on top of those from the first.
		for (int visit = 0; visit < 2; visit++) {
			main.findViewById(R.id.book_recom_head_l_def).performClick();
			special = AppHost.follow(BookSpecialActivity.class, 5000);
			AppHost.idle(1500);
			List<String> shown = AppHost.texts(special.getWindow().getDecorView());
			assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "荒古神塔"));
			assertTrue(shown.toString(), shown.contains("少年热血") && shown.contains("读史明智"));
		}
		// After the loop, special holds the activity from the second visit.
		AppHost.tap(AppHost.find(special.getWindow().getDecorView(), "荒古神塔"));
		assertEquals(1009, ((RecInfo) AppHost.next().getParcelableExtra("BOOKINFO_KEY")).getBookId());

		AppHost.tap(AppHost.find(main.findViewById(R.id.lyBookCity), "专题"));
		BookTopicActivity topics = AppHost.follow(BookTopicActivity.class, 5000);
		AppHost.idle(1500);
		ListView list = shownList(topics.getWindow().getDecorView());
		assertEquals(3, AppHost.rows(list));
		clickRow(list, 1);
		BookTopicItemActivity topic = AppHost.follow(BookTopicItemActivity.class, 5000);
		assertNotNull(topic);
		AppHost.idle(1500);
		ListView books = shownList(topic.getWindow().getDecorView());
		assertEquals("城南旧事新编", book(books, 0).getName());
		clickRow(books, 0);
		Intent intro = AppHost.next();
		assertEquals(BookIntroductionActivity.class.getName(), intro.getComponent().getClassName());
	}

	// J20-J24 (issue 22): with the connection lost each main-screen store page shows its net-failure view, and retry reloads it
	@Test
	public void lostConnectionThenRetry() throws Exception {
		BookFragmentActivity main = main();
		View city = main.findViewById(R.id.lyBookCity);
		int[] tabs = {R.id.linear_rank, R.id.linear_category, R.id.linear_free, R.id.linear_recom};
		String[] after = {"青云剑歌", "东方玄幻", "宫墙柳", "荒古神塔"};
		for (int i = 0; i < tabs.length; i++) {
			String url = AppConfig.serverUrl;
			// Port 1 on the loopback address refuses connections, so every request made from this
			// tab fails.
			AppConfig.serverUrl = "http://127.0.0.1:1";
			View fail;
			try {
				main.findViewById(tabs[i]).performClick();
				AppHost.idle(300);
				if (tabs[i] == R.id.linear_recom)
					AppHost.tap(AppHost.find(city, "男生"));
				AppHost.idle(1500);
				fail = shown(city, R.id.netFailView);
				assertNotNull("no net-failure view after tab " + i, fail);
			} finally {
				// Restored in finally so a failed assertion cannot leave later tests pointed at
				// the dead address; the retry below then reaches the real server.
				AppConfig.serverUrl = url;
			}
			AppHost.tap(AppHost.find(fail, "网络连接失败，点击屏幕重试"));
			AppHost.idle(1500);
			assertEquals(View.GONE, fail.getVisibility());
			// after[i] is a text that only appears once the content of tab i has reloaded.
			assertTrue(AppHost.texts(city).toString(), AppHost.texts(city).contains(after[i]));
		}
	}

	// ---- helpers ----

	private static BookFragmentActivity main() throws Exception {
		AppHost.launch();
		BookFragmentActivity main = AppHost.follow(BookFragmentActivity.class, 30000);
		main.showBookCity();
		AppHost.idle(2000);
		// Clears the starts made during launch, so the tests' AppHost.next calls see only the
		// activities their own taps started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** The visible view with this id under the root, or null. */
	private static View shown(View v, int id) {
		// Searches in collect's preorder, so the first visible match from the top of the tree is
		// returned, and hidden views and everything beneath them are never checked.
		List<View> out = new ArrayList<>();
		collect(v, out);
		for (View x : out)
			if (x.getId() == id)
				return x;
		return null;
	}

	/** The list on screen: the one on the current page of a paged layout, else the first that holds rows. */
	private static ListView shownList(View root) {
		List<View> out = new ArrayList<>();
		collect(root, out);
		for (View x : out)
			if (x instanceof HorizonScrollLayout) {
				HorizonScrollLayout pages = (HorizonScrollLayout) x;
				root = pages.getChildAt(pages.getCurrentPage());
				out.clear();
				collect(root, out);
				break;
			}
		// Lists without rows are passed over, and the first list that has rows is returned.
		for (View x : out)
			if (x instanceof ListView && AppHost.rows((ListView) x) > 0)
				return (ListView) x;
		throw new AssertionError("no list with rows shows");
	}

	private static BookInfo book(ListView l, int row) {
		// Adapter positions count the header views first, so row 0 is the first book after them.
		return (BookInfo) l.getAdapter().getItem(l.getHeaderViewsCount() + row);
	}

	private static void clickRow(ListView l, int row) throws Exception {
		int at = l.getHeaderViewsCount() + row;
		// The row view is built from the adapter rather than taken from the screen, and the
		// position and id passed are adapter positions that include the headers.
		l.performItemClick(l.getAdapter().getView(at, null, l), at, l.getAdapter().getItemId(at));
		AppHost.idle(300);
	}

	/** The list's footer, or null. */
	private static View footer(ListView l) {
		int n = l.getAdapter().getCount();
		// When the list has footers, the last adapter position is taken as the footer view.
		return l.getFooterViewsCount() == 0 ? null : l.getAdapter().getView(n - 1, null, l);
	}

	/** Whether the list's footer offers the next page. */
	private static boolean offersMore(ListView l) {
		View f = footer(l);
		return f != null && AppHost.find(f, "点击加载更多") != null;
	}

	private static void collect(View v, List<View> out) {
		// INVISIBLE and GONE both stop the walk, so the children of a hidden view are skipped even
		// when their own visibility is VISIBLE.
		if (v.getVisibility() != View.VISIBLE)
			return;
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
