/*
 * Exercises the screens reached from the main screen, each test starting from MainJobsTest.main()
 * and talking to the server through AppHost. Views are found by id or by their text, clicks and
 * MotionEvents act for the user, and AppHost.idle gives replies time to arrive. Lists are laid out
 * at 480x800 before their children are read, since rows exist only after layout. Server-described
 * pages are checked through the FormView's element list, read by reflection, so a button or
 * picture is pressed at its own centre. Tests that change network, settings or account restore
 * them before they end.
 */
package com.norrobex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.norrobex.activity.BookListActivity;
import com.norrobex.activity.BookServerPageActivity;
import com.norrobex.appcenter.AppCenterActivity;
import com.norrobex.dialog.BrowserDialog;
import com.norrobex.dialog.ImagePopup;
import com.norrobex.help.HelpActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.content.element.ButtonElement;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.message.CommonPage;
import com.norrobex.setting.SettingActivity;
import com.norrobex.teaching.TeachingDialog;
import com.norrobex.view.FormView;
import com.zalratec.app.common.UiConstants;

/** The app center (J6), server lists and pages (J28), the account page (J37), settings (J41), help (J42), shared dialogs (J43). */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	// J6: the app center lists the apps, loads the next page at the bottom; an install is reported, and the reward answers unpaid
	@Test
	public void appCenterListPagesAndInstallReported() throws Exception {
		BookFragmentActivity main = MainJobsTest.main();
		main.findViewById(R.id.lyFreeguli).performClick();
		AppCenterActivity center = AppHost.follow(AppCenterActivity.class, 5000);
		AppHost.idle(1500);
		ListView list = center.findViewById(R.id.listview);
		// The footer row is not an app, so it is left out of the count: ten apps on the first
		// page.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		AppHost.layout(center, 480, 800);
		// the user reaches the bottom: the footer loads the next page
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppHost.idle(1500);
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
		AppHost.layout(center, 480, 800);
		// After layout, child 0 is the first app row, whose download button registers the listed
		// reward.
		View row = list.getChildAt(0);
		assertTrue(AppHost.texts(row).contains("天气助手"));
		row.findViewById(R.id.linearDown).performClick();
		// a listed reward registers the app; once installed the server is told, and answers unpaid
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("安装完成后会自动赠送"));
		String gg = AppConfig.getGgNum();
		// The reward must not be paid: the balance read before the broadcast is compared with the
		// one after.
		int before = AppHost.server().balance(gg);
		// The system's package-added broadcast is sent by hand, its data naming the installed
		// package.
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
		AppHost.idle(1500);
		assertEquals(before, AppHost.server().balance(gg));
		// the report reached the server: the reopened list marks the app as installed
		center.finish();
		main.findViewById(R.id.lyFreeguli).performClick();
		AppCenterActivity again = AppHost.follow(AppCenterActivity.class, 5000);
		AppHost.idle(1500);
		AppHost.layout(again, 480, 800);
		ListView list2 = again.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, list2.getChildAt(0).findViewById(R.id.ivissent).getVisibility());
	}

	// J28: the recommend page's list entry (type 9) opens BookListActivity on its books; its activity entry opens a
	// server-described page on the page's own colour, whose button opens its book's introduction through a store link
	@Test
	public void bookListAndServerPage() throws Exception {
		BookFragmentActivity main = MainJobsTest.main();
		FormView form = activityPage(main);
		Drawable back = ((View) form.getParent()).getBackground();
		// The background must be a ColorDrawable with exactly this ARGB value, the colour the page
		// data gives.
		assertTrue("page background " + back, back instanceof ColorDrawable && ((ColorDrawable) back).getColor() == 0xFFFFF3E0);
		for (Object e : elements(form))
			if (e instanceof ButtonElement) {
				ButtonElement b = (ButtonElement) e;
				// Each button is pressed at its centre: for left 40 and width 200 the x is 140.
				press(form, b.left + b.width / 2, b.top + b.height / 2);
			}
		Intent link = AppHost.next();
		// The button starts an implicit link intent; it is resolved through the package manager
		// and given the matching activity's class so AppHost.open can start it.
		link.setClassName(main, main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		AppHost.open(link);
		BookIntroductionActivity intro = AppHost.follow(BookIntroductionActivity.class, 20000);
		// The link must carry book 1003 to the introduction.
		assertEquals(1003, intro.getIntent().getIntExtra("bookid", 0));
		AppHost.tap(AppHost.find(main.findViewById(R.id.lyBookCity), "玄幻书单"));
		BookListActivity books = AppHost.follow(BookListActivity.class, 5000);
		AppHost.idle(1500);
		ListView list = books.findViewById(R.id.listview);
		// Layout gives the list its rows before their texts are read.
		AppHost.layout(books, 480, 800);
		assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("青云剑歌"));
	}

	/** Opens the activity page 冬日读书节 from the recommend page and returns its form. */
	private static FormView activityPage(BookFragmentActivity main) throws Exception {
		// Goes to the store first; 2000 of idle lets the recommend page load before its entry is
		// looked for by text.
		AppHost.tap(AppHost.find(main.getWindow().getDecorView(), "书城"));
		AppHost.idle(2000);
		AppHost.tap(AppHost.find(main.findViewById(R.id.lyBookCity), "冬日读书节"));
		BookServerPageActivity page = AppHost.follow(BookServerPageActivity.class, 5000);
		assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("冬日读书节"));
		return AppHost.find(page.getWindow().getDecorView(), FormView.class);
	}

	private static List<?> elements(FormView form) throws Exception {
		// pageData is private, so it is read by reflection; renaming the field makes this throw
		// NoSuchFieldException.
		java.lang.reflect.Field data = FormView.class.getDeclaredField("pageData");
		data.setAccessible(true);
		return ((CommonPage) data.get(form)).getElements();
	}

	/** A finger down and up at (x, y) on the form. */
	private static void press(FormView form, int x, int y) {
		// Both events share time 0 and the same point, so the form sees a tap, not a drag.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			form.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// J37: the account page shows the user's name and balance; a logged-out device gets its guest account first
	@Test
	public void accountPageLoggedInAndOut() throws Exception {
		BookFragmentActivity main = MainJobsTest.main();
		String gg = AppConfig.getGgNum();
		// Crediting 30 gives a non-zero balance, read back from the server as the value the page
		// must show.
		AppHost.server().credit(gg, 30);
		int balance = AppHost.server().balance(gg);
		main.findViewById(R.id.linear_person).performClick();
		AppHost.idle(1500);
		TextView value = main.findViewById(R.id.yuevalue);
		// The page shows the balance followed by the unit 谷粒.
		assertEquals(balance + "谷粒", value.getText().toString());
		assertFalse(((TextView) main.findViewById(R.id.username)).getText().toString().isEmpty());
		List<String> texts = AppHost.texts(main.findViewById(R.id.lyBookCity));
		assertTrue(texts.toString(), texts.contains(main.getString(R.string.consume_record)));
		// logged out (no account on the device): the page gets the device's account, then shows it
		AppConfig.setGgNum("");
		// Account number, user name and the shown balance are all cleared, so the asserts below
		// pass only if the page fetched the account and filled them in again.
		AppConfig.userName = "";
		value.setText("");
		// Switching to another tab and back makes the account page load once more.
		main.findViewById(R.id.linear_recom).performClick();
		main.findViewById(R.id.linear_person).performClick();
		AppHost.idle(2000);
		// The device is given the same account it had, so the balance expected is unchanged.
		assertEquals(gg, AppConfig.getGgNum());
		assertEquals(balance + "谷粒", value.getText().toString());
	}

	// J6/J28: without a network the list shows the net-failure view; a tap on it retries
	@Test
	public void noNetworkShowsRetry() throws Exception {
		MainJobsTest.main();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network is kept for restoring; a null active network makes the app see no
		// connection.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AppCenterActivity center = (AppCenterActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(),
				AppCenterActivity.class).putExtra("appCenter_funid", 4495));
		AppHost.idle(800);
		android.view.ViewGroup fail = center.findViewById(R.id.netFailView);
		assertEquals(View.VISIBLE, fail.getVisibility());
		// The network comes back before the tap, so the retry reaches the server, the failure view
		// hides and the first page of ten loads.
		shadowOf(cm).setActiveNetworkInfo(network);
		fail.performClick();
		AppHost.idle(1500);
		assertEquals(View.GONE, fail.getVisibility());
		ListView list = center.findViewById(R.id.listview);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	// J41: each setting is applied, stored, and still set when the screen opens again
	@Test
	public void settingsAppliedAndKept() throws Exception {
		MainJobsTest.main();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		SettingActivity settings = (SettingActivity) AppHost.open(intent);
		// The volume setting's starting value is kept; the stored value must end as its opposite.
		boolean volume = AppConfig.volumeEnabled;
		// One click each: toggles the volume setting, picks scrolled paging, opens the image
		// chooser.
		settings.findViewById(R.id.volume_setting_ib).performClick();
		settings.findViewById(R.id.scroll_btn).performClick();
		settings.findViewById(R.id.imgDownSetting).performClick();
		// the chooser lists the two image options; pick the second
		View chooser = settings.findViewById(R.id.sysSettingChoose);
		assertEquals(View.VISIBLE, chooser.getVisibility());
		// The chooser's rows are found by their text tag.
		View item = chooser.findViewWithTag("所有网络加载图片");
		View row = item.findViewById(R.id.relativeLayout);
		// A hand-built down and up at (5, 5) inside the row selects it; the chooser then hides.
		long t = android.os.SystemClock.uptimeMillis();
		row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.GONE, chooser.getVisibility());
		// the backlight bar: a touch at its right end picks the last step
		int step = UiConstants.backlightTimeStep;
		AppHost.layout(settings, 480, 800);
		View light = settings.findViewById(R.id.backlightPro);
		// A down one pixel from the bar's right end lands on the last step, 3.
		light.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_DOWN, light.getWidth() - 1, 5, 0));
		assertEquals(3, UiConstants.backlightTimeStep);
		UiConstants.backlightTimeStep = step;
		// Finished first, so the reopened screen shows only what was stored.
		settings.finish();
		// stored for the next start
		LocalSettings prefs = LocalSettings.getInstance();
		// Reading with the old value as default means a missing key fails the check.
		assertEquals(!volume, prefs.getBoolean("volumeSwitch", volume).booleanValue());
		assertEquals("上下滑屏", prefs.getString("PageMode", ""));
		assertEquals(1, prefs.getInt("GetImgInWifi", 0));
		assertEquals(3, prefs.getInt("Light", 0));
		SettingActivity again = (SettingActivity) AppHost.open(intent);
		assertEquals(!volume ? "已开启" : "已关闭", ((TextView) again.findViewById(R.id.volume_tv)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.scroll_sel).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.flip_sel).getVisibility());
		assertEquals("所有网络加载图片", ((TextView) again.findViewById(R.id.imgDownShow)).getText().toString());
		// put them back for the other tests
		again.findViewById(R.id.volume_setting_ib).performClick();
		again.findViewById(R.id.flip_btn).performClick();
	}

	// J42: help shows its pages; feedback reaches the server and an empty one is refused; about shows the version
	@Test
	public void helpFeedbackAbout() throws Exception {
		BookFragmentActivity main = MainJobsTest.main();
		main.findViewById(R.id.tvHelp).performClick();
		HelpActivity help = AppHost.follow(HelpActivity.class, 5000);
		assertNotNull(help);
		List<String> texts = AppHost.texts(help.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("意见反馈") && texts.contains("关于"));
		EditText opinion = help.findViewById(R.id.opinion_context);
		View submit = help.findViewById(R.id.submit);
		// An empty submit is refused with a toast before anything is sent.
		submit.performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// Counting the server's feedback before and after proves exactly one entry arrived.
		int before = AppHost.server().feedback().size();
		opinion.setText("翻页有点慢");
		((EditText) help.findViewById(R.id.contact)).setText("13800000000");
		submit.performClick();
		AppHost.idle(1500);
		List<String> got = AppHost.server().feedback();
		assertEquals(before + 1, got.size());
		// The server records the text and the contact joined with nothing between them.
		assertEquals("翻页有点慢13800000000", got.get(got.size() - 1));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("感谢反馈"));
		TextView version = help.findViewById(R.id.help_ver);
		// The about page's version text must include AppConfig.versionName.
		assertTrue(version.getText().toString(), version.getText().toString().contains(AppConfig.versionName));
	}

	// J43: the account page's web link opens the browser dialog on the server's page, its menu hands it to the system
	// browser; a tap on the activity page's picture shows it in the image popup; the category tip shows once
	@Test
	public void browserImagePopupAndTeachingTips() throws Exception {
		BookFragmentActivity main = MainJobsTest.main();
		main.findViewById(R.id.linear_person).performClick();
		AppHost.idle(1500);
		// The link is found by its text inside the account page's link area.
		AppHost.tap(AppHost.find(main.findViewById(R.id.link), "活动：冬日读书节"));
		String url = AppConfig.serverUrl + "/web/4470.html";
		// The page is also fetched directly, showing the server serves the URL the dialog must
		// load.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("读完一本书"));
		}
		Dialog browser = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(browser), browser instanceof BrowserDialog && browser.isShowing());
		android.webkit.WebView web = browser.findViewById(R.id.ggplug_webview);
		// The dialog's WebView must have loaded that same URL.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		browser.findViewById(R.id.browser_more).performClick();
		// The more menu is a dialog of its own; its system-open entry hands the URL out as an
		// ACTION_VIEW intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.browser_sysopen).performClick();
		Intent view = AppHost.next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		browser.findViewById(R.id.browser_close).performClick();
		assertFalse(browser.isShowing());

		FormView form = activityPage(main);
		for (Object e : elements(form))
			if (e instanceof ImageElement) {
				ImageElement img = (ImageElement) e;
				// Each picture on the activity page is pressed at its centre.
				press(form, img.left + img.width / 2, img.top + img.height / 2);
			}
		AppHost.idle(1500);
		// The popup is the latest one shown in the application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("image popup " + popup, popup instanceof ImagePopup && popup.isShowing());
		// the page's picture (the server's 90x120 image), not the placeholder
		Bitmap shown = ((BitmapDrawable) ((ImageView) popup.getContentView().findViewById(R.id.imgv)).getDrawable()).getBitmap();
		// A 90x120 bitmap tells the loaded picture apart from the placeholder.
		assertEquals(90 + "x" + 120, shown.getWidth() + "x" + shown.getHeight());
		popup.dismiss();

		// The category tip flag starts true; opening the category tab shows the TeachingDialog and
		// clears the flag, so it does not show again.
		assertTrue(LocalSettings.getInstance().isTeachingCategory());
		main.findViewById(R.id.linear_category).performClick();
		AppHost.idle(1500);
		AppHost.layout(main, 480, 800);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.toString(), tip.getClass() == TeachingDialog.class && tip.isShowing());
		assertFalse(LocalSettings.getInstance().isTeachingCategory());
		// a tap anywhere on the tip closes it
		((android.view.ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(tip.isShowing());
	}
}
