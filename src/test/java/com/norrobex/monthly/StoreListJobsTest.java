package com.norrobex.monthly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jb.azsingle.cbhhja.R;
import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.limitFree.LimitFreeActivity;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.recom.BookRecomFragment;
import com.norrobex.superbook.SuperBookActivity;

/** The limited-free, super book and monthly bundle jobs (J25-J27) from the main screen, against the stub book server. */
@RunWith(RobolectricTestRunner.class)
public class StoreListJobsTest {

	// J25: the recommend page's limited-free entry opens the list of limited-free books; a book opens its introduction
	@Test
	public void limitFreeList() throws Exception {
		AppHost.tap(AppHost.find(store(), "限时免费"));
		LimitFreeActivity page = AppHost.follow(LimitFreeActivity.class, 5000);
		AppHost.idle(1500);
		ListView list = (ListView) page.findViewById(R.id.listview);
		List<String> shown = AppHost.rowTexts(list);
		assertTrue(shown.toString(), shown.contains("限时免费，先到先读") && shown.contains("限时免费"));
		assertTrue(shown.toString(), shown.contains("星河旅人") && shown.contains("长安月下") && shown.contains("外卖小哥的春天"));
		assertTrue(shown.toString(), !shown.contains("青云剑歌"));
		AppHost.row(list, 2).performClick(); // after the header and the section title
		assertEquals(BookIntroductionActivity.class.getName(), AppHost.next().getComponent().getClassName());
	}

	// J26: the recommend page's super book entry opens the most read books; a row opens the book's introduction
	@Test
	public void superBookList() throws Exception {
		AppHost.tap(AppHost.find(store(), "超级好书"));
		SuperBookActivity page = AppHost.follow(SuperBookActivity.class, 5000);
		AppHost.idle(1500);
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(6, AppHost.rows(list)); // the title row and five books
		assertEquals("青云剑歌", ((RecInfo) list.getAdapter().getItem(1)).getTitle());
		assertTrue(AppHost.rowTexts(list).toString(), AppHost.rowTexts(list).contains("云端之上"));
		list.performItemClick(AppHost.row(list, 1), 1, 0);
		Intent intro = AppHost.next();
		assertEquals(BookIntroductionActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals(1001, ((RecInfo) intro.getParcelableExtra("BOOKINFO_KEY")).getBookId());
	}

	// J27: the bundle list, a bundle's detail with its books, buying it is refused without balance, my bundles then lists none
	@Test
	public void monthlyBundles() throws Exception {
		BookFragmentActivity main = AppHost.main();
		open(main, "{\"type\":0,\"title\":\"包月专区\",\"url\":\"" + AppConfig.serverUrl + "/book60/auto?funid=4481\"}");
		MonthlyListActivity bundles = AppHost.follow(MonthlyListActivity.class, 5000);
		AppHost.idle(1500);
		ListView list = (ListView) bundles.findViewById(R.id.listview);
		List<String> shown = AppHost.rowTexts(list);
		assertTrue(shown.toString(), shown.contains("玄幻包月") && shown.contains("历史包月"));
		TextView brief = (TextView) bundles.findViewById(R.id.tvdescript);
		brief.performClick(); // the first tap shows the whole description
		assertEquals(15, brief.getMaxLines());
		list.performItemClick(AppHost.row(list, 1), 1, 0);
		MonthlyDetailActivity detail = AppHost.follow(MonthlyDetailActivity.class, 5000);
		assertNotNull(detail);
		AppHost.idle(1500);
		ListView books = (ListView) detail.findViewById(R.id.listview);
		shown = AppHost.rowTexts(books);
		assertTrue(shown.toString(), shown.contains("青云剑歌") && shown.contains("星河旅人") && shown.contains("荒古神塔"));
		assertEquals(3, AppHost.rows(books));

		String user = AppConfig.getGgNum();
		int before = AppHost.server().balance(user);
		detail.headView.findViewById(R.id.ok).performClick();
		AppHost.idle(1500);
		assertEquals(before, AppHost.server().balance(user));
		View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(AppHost.texts(dialog).toString(), AppHost.texts(dialog).contains("余额不足"));
		AppHost.tap(AppHost.find(dialog, "充值"));
		assertEquals(RechargeActivity.class.getName(), AppHost.next().getComponent().getClassName());

		Activity mine = AppHost.open(new Intent(main, PersonalMonthlyListActivity.class));
		AppHost.idle(1500);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lynoMonthly).getVisibility());
		mine.findViewById(R.id.btnToMonthly).performClick();
		assertEquals(MonthlyListActivity.class.getName(), AppHost.next().getComponent().getClassName());
	}

	// J25-J27: a lost connection shows the net-failure view of the super book and bundle lists; retry loads the list
	@Test
	public void lostConnectionThenRetry() throws Exception {
		BookFragmentActivity main = AppHost.main();
		Class<?>[] pages = {SuperBookActivity.class, MonthlyListActivity.class};
		String[] after = {"云端之上", "玄幻包月"};
		for (int i = 0; i < pages.length; i++) {
			String url = AppConfig.serverUrl;
			Activity page;
			AppConfig.serverUrl = "http://127.0.0.1:1";
			try {
				page = AppHost.open(new Intent(main, pages[i]));
				AppHost.idle(2000);
			} finally {
				AppConfig.serverUrl = url;
			}
			View fail = page.findViewById(R.id.netFailView);
			assertEquals(pages[i].getSimpleName(), View.VISIBLE, fail.getVisibility());
			fail.performClick();
			AppHost.idle(1500);
			assertEquals(View.GONE, fail.getVisibility());
			List<String> shown = AppHost.rowTexts((ListView) page.findViewById(R.id.listview));
			assertTrue(shown.toString(), shown.contains(after[i]));
		}
	}

	// ---- helpers ----

	/** The main screen's store, as its 书城 button shows it. */
	private static View store() throws Exception {
		BookFragmentActivity main = AppHost.main();
		AppHost.tap(AppHost.find(main.getWindow().getDecorView(), "书城"));
		AppHost.idle(2000);
		return main.findViewById(R.id.lyBookCity);
	}

	/** Opens a server item as the recommend page does when it is tapped. */
	private static void open(Activity main, String json) throws Exception {
		BookRecomFragment.openRecInfo(main, new RecInfo(new JSONObject(json)));
	}

}
