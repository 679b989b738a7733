/*
 * Drives the book introduction and search screens from the main screen against the book server
 * through AppHost. intro() opens an introduction the way a tapped recommendation does, building a
 * RecInfo and passing it to BookRecomFragment.openRecInfo, and search() opens the search page
 * directly; both idle so server data has loaded. joined() is used where a fragment of a longer
 * text must be found. Books put on the shelf during a test are deleted before it moves on, and a
 * changed server URL is restored right after use.
 */
package com.norrobex.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.jb.azsingle.cbhhja.R;
import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.recom.BookRecomFragment;
import com.norrobex.search.SearchBookActivity;

/** The book introduction and search jobs (J29, J30) from the main screen, against the stub book server. */
@RunWith(RobolectricTestRunner.class)
public class IntroSearchJobsTest {

	// J29: a book's introduction shows its details, adds it to the shelf, starts reading and buying
	@Test
	public void introductionDetailsShelfReadBuy() throws Exception {
		BookFragmentActivity main = AppHost.main();
		BookIntroductionActivity intro = intro(main, 1001, "青云剑歌");
		List<String> shown = AppHost.texts(intro.getWindow().getDecorView());
		// joined lets a fragment match inside a longer text, such as the author line or the blurb.
		assertTrue(shown.toString(), shown.contains("青云剑歌") && joined(shown).contains("林远山")
				&& joined(shown).contains("少年陆川在青云山下拾得一柄断剑"));

		intro.findViewById(R.id.add2bs_btn).performClick();
		AppHost.idle(300);
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		BookRecord stored = BookStore.getInstance().findCurrentBook(1001);
		assertNotNull(stored);
		// The new shelf entry is deleted so the shelf is left as it was before reading starts.
		BookStore.getInstance().deleteBook(stored.shelfId);

		intro.findViewById(R.id.button_left).performClick();
		// Reading must open within the limit of 8000; it may put the book on the shelf, so any
		// entry is deleted after.
		assertNotNull("reading did not start", AppHost.follow(BookReadActivity.class, 8000));
		stored = BookStore.getInstance().findCurrentBook(1001);
		if (stored != null)
			BookStore.getInstance().deleteBook(stored.shelfId);

		// a finished book sells whole: buying goes to the reader's purchase, which a guest without balance is refused
		intro = intro(main, 1012, "三国谋士录");
		// The guest's balance is read before buying and must be the same after the refusal.
		String user = AppConfig.getGgNum();
		int before = AppHost.server().balance(user);
		intro.findViewById(R.id.buy_btn).performClick();
		AppHost.follow(BookReadActivity.class, 3000);
		AppHost.idle(1000);
		// The refusal is the latest dialog, offering to top up.
		List<String> dialog = AppHost.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(dialog.toString(), dialog.contains("余额不足") && dialog.contains("充值"));
		assertEquals(before, AppHost.server().balance(user));
		stored = BookStore.getInstance().findCurrentBook(1012);
		if (stored != null)
			BookStore.getInstance().deleteBook(stored.shelfId);
	}

	// J29: the comments tab lists the book's comments, an empty comment is refused, a posted one shows, the bottom loads more
	@Test
	public void commentsPostAndLoadMore() throws Exception {
		BookFragmentActivity main = AppHost.main();
		BookIntroductionActivity intro = intro(main, 1012, "三国谋士录");
		EditText edit = (EditText) intro.findViewById(R.id.edit);
		// An empty comment is refused with a toast before anything is posted.
		intro.findViewById(R.id.report).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// Eleven comments are posted, one more than the first page holds.
		for (int n = 1; n <= 11; n++) {
			edit.setText("第" + n + "条评论");
			intro.findViewById(R.id.report).performClick();
			AppHost.idle(300);
			assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		}
		// The introduction is opened again so the comments are loaded afresh.
		intro = intro(main, 1012, "三国谋士录");
		AppHost.tap(AppHost.find(intro.getWindow().getDecorView(), "评论"));
		AppHost.idle(1500);
		ListView list = commentList(intro);
		// The first page holds ten, newest first, so the eleventh is on it and the first is not.
		assertEquals(10, AppHost.rows(list));
		assertTrue(AppHost.rowTexts(list).toString(), joined(AppHost.rowTexts(list)).contains("第11条评论"));
		// The adapter's last row is the footer; its load-more text asks for the next page, which
		// brings the first comment.
		AppHost.tap(AppHost.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "点击加载更多"));
		AppHost.idle(1500);
		assertEquals(11, AppHost.rows(list));
		assertTrue(AppHost.rowTexts(list).toString(), joined(AppHost.rowTexts(list)).contains("第1条评论"));
	}

	// J30: a hot word searches; typing suggests words; results come in pages; the last keyword is kept, and cleared
	@Test
	public void searchHotWordsSuggestionsPagingHistory() throws Exception {
		BookFragmentActivity main = AppHost.main();
		SearchBookActivity search = search(main);
		View root = search.getWindow().getDecorView();
		List<String> shown = AppHost.texts(root);
		assertTrue(shown.toString(), shown.contains("热门搜索") && shown.contains("热搜书籍"));
		// A hot word is found by its text and searches at once when clicked.
		View hot = AppHost.find(root, "长安");
		assertNotNull(shown.toString(), hot);
		hot.performClick();
		AppHost.idle(1500);
		assertTrue(AppHost.rowTexts(results(search)).toString(), AppHost.rowTexts(results(search)).contains("长安月下"));
		search.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);

		EditText input = (EditText) search.findViewById(R.id.input);
		// Suggestions come from words stored locally; this waits at most 50 rounds of 200 until
		// the store's query for 'S' returns any.
		for (int t = 0; t < 50 && BookStore.getInstance().queryHotSearch('S').isEmpty(); t++)
			AppHost.idle(200); // the start's word download (funid 4105) runs in the background
		input.setText("sg"); // the initials of 三国
		ListView suggestions = (ListView) search.findViewById(R.id.keyword_listview);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		// Suggestions match typed initials as well as words, and author names too.
		assertTrue(AppHost.rowTexts(suggestions).toString(), AppHost.rowTexts(suggestions).containsAll(List.of("三国", "三国谋士录")));
		input.setText("林");
		assertTrue(AppHost.rowTexts(suggestions).toString(), AppHost.rowTexts(suggestions).contains("林远山"));

		input.setText("的");
		search.findViewById(R.id.search_btn).performClick();
		AppHost.idle(1500);
		ListView list = results(search);
		shown = AppHost.rowTexts(list);
		// The first page of results must not yet hold the later title; loading more brings it.
		assertTrue(shown.toString(), shown.containsAll(List.of("晴天的约定", "云端之上", "城南旧事新编")) && !shown.contains("苏东坡传略"));
		AppHost.tap(AppHost.find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "点击加载更多"));
		AppHost.idle(1500);
		assertTrue(AppHost.rowTexts(list).toString(), AppHost.rowTexts(list).contains("苏东坡传略"));

		input.setText("无此书");
		search.findViewById(R.id.search_btn).performClick();
		AppHost.idle(1500);
		// A search with no matches shows the no-record view inside the results.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_result).findViewById(R.id.notRecordView).getVisibility());
		search.finish();

		// A new search page shows the last keyword again; the clear icon empties it.
		search = search(main);
		input = (EditText) search.findViewById(R.id.input);
		assertEquals("无此书", input.getText().toString());
		search.findViewById(R.id.clearicon).performClick();
		assertEquals("", input.getText().toString());
		search.findViewById(R.id.search_btn).performClick();
		// An empty keyword is refused with a toast.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	// J30: with the connection lost the search page shows its net-failure view, retry loads the hot words
	@Test
	public void searchLostConnectionThenRetry() throws Exception {
		BookFragmentActivity main = AppHost.main();
		String url = AppConfig.serverUrl;
		SearchBookActivity search;
		// The server URL is swapped for one the requests cannot reach while the page opens, and
		// restored in finally at once, so the retry below goes to the real server.
		AppConfig.serverUrl = "http://127.0.0.1:1";
		try {
			search = search(main);
		} finally {
			AppConfig.serverUrl = url;
		}
		// The failure view belongs to the search index part of the page.
		View fail = search.findViewById(R.id.search_index).findViewById(R.id.netFailView);
		assertEquals(View.VISIBLE, fail.getVisibility());
		fail.performClick();
		AppHost.idle(1500);
		assertEquals(View.GONE, fail.getVisibility());
		assertNotNull(AppHost.find(search.getWindow().getDecorView(), "热门搜索"));
	}

	private static ListView results(Activity search) {
		return (ListView) search.findViewById(R.id.search_result).findViewById(R.id.listview);
	}

	// ---- helpers ----

	/** Opens a book's introduction as a tapped recommendation does. */
	private static BookIntroductionActivity intro(Activity main, int id, String name) throws Exception {
		// A type 1 recommendation carrying bookid, name and price opens the book's introduction.
		BookRecomFragment.openRecInfo(main, new RecInfo(new JSONObject().put("type", 1).put("bookid", id).put("name", name).put("price", "10")));
		BookIntroductionActivity intro = AppHost.follow(BookIntroductionActivity.class, 5000);
		assertNotNull(intro);
		AppHost.idle(1500);
		return intro;
	}

	/** Opens the search page as the main screen's search does. */
	private static SearchBookActivity search(Activity main) throws Exception {
		SearchBookActivity s = (SearchBookActivity) AppHost.open(new Intent(main, SearchBookActivity.class));
		AppHost.idle(1500);
		return s;
	}

	private static ListView commentList(Activity a) {
		// Searches every view under the window for the ListView whose wrapped adapter is a
		// BookCommentAdapter; ListView wraps its adapter in HeaderViewListAdapter when it has
		// headers or footers, hence the unwrap. Fails with an AssertionError if none is found.
		List<View> all = new ArrayList<>();
		collect(a.getWindow().getDecorView(), all);
		for (View v : all)
			if (v instanceof ListView && ((ListView) v).getAdapter() instanceof android.widget.HeaderViewListAdapter
					&& ((android.widget.HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter() instanceof BookCommentAdapter)
				return (ListView) v;
		throw new AssertionError("no comment list");
	}

	private static void collect(View v, List<View> out) {
		// Depth-first, each parent before its children.
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	private static String joined(List<String> l) {
		// The | separator keeps a fragment from matching across two texts.
		return String.join("|", l);
	}

}
