package com.norrobex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.dialog.BrowserDialog;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.msgcenter.BookMsgCenterActivity;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.startup.StartupManager;
import com.norrobex.view.dialog.ModifyPasswordDialog;
import com.jb.azsingle.cbhhja.R;
import com.tencent.tauth.TAuthView;

/** The account jobs of the user area, from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	private static int mobiles = (int) (System.nanoTime() % 1000000);
	private static String[] account;

	/** The account that the app had before the test, to give back after it. */
	@Before
	public void keepAccount() {
		keep();
	}

	@After
	public void giveBackAccount() {
		giveBack();
	}

	public static void keep() {
		account = new String[] { AppConfig.getGgNum(), AppConfig.userName, AppConfig.password, AppConfig.mobile, AppConfig.sid };
	}

	public static void giveBack() {
		AppConfig.setGgNum(account[0]);
		AppConfig.userName = account[1];
		AppConfig.password = account[2];
		AppConfig.mobile = account[3];
		AppConfig.sid = account[4];
	}

	// ---- helpers: what a user does on the way ----

	public static BookFragmentActivity start() throws Exception {
		AppHost.launch();
		BookFragmentActivity main = AppHost.follow(BookFragmentActivity.class, 30000);
		AppHost.idle(500);
		return main;
	}

	/** Clicks the text's nearest clickable view. */
	public static void click(Activity a, String text) throws Exception {
		View v = AppHost.find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		AppHost.idle(300);
	}

	public static List<String> texts(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	/** Back on the activity after the ones it started have closed. */
	public static void resume(Activity a) throws Exception {
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		AppHost.idle(1500);
	}

	/** Main screen: the shelf's login button to the account page, then 切换账户 and its confirmation. */
	public static UserLoginActivity loginScreen(BookFragmentActivity main) throws Exception {
		main.findViewById(R.id.login_ll).performClick();
		AppHost.idle(1000);
		click(main, "切换账户");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		return AppHost.follow(UserLoginActivity.class, 3000);
	}

	public static void login(UserLoginActivity login, String name, String password) throws Exception {
		((EditText) login.findViewById(R.id.userid_edit)).setText(name);
		((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
		login.findViewById(R.id.ok).performClick();
		AppHost.idle(1500);
	}

	/** A phone account made at the server's passport service, as another phone would. */
	public static String newAccount(String password) throws Exception {
		String mobile = String.format("139%08d", ++mobiles % 100000000);
		String base = AppHost.server().url() + "/JsonApi/";
		get(base + "SMS_Down.aspx?FT_USER_SMSFID=3&FT_USER_MOBILE=" + mobile);
		String code = AppHost.server().smsCode(mobile);
		assertTrue(get(base + "Reg.aspx?FT_USER_MOBILE=" + mobile + "&FT_USER_PASS=" + password + "&FT_USER_CHECKCODE=" + code).contains("200"));
		return mobile;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Starts, logs in with a new phone account and shows the account page. */
	public static BookFragmentActivity loggedIn(String mobile, String password) throws Exception {
		BookFragmentActivity main = start();
		UserLoginActivity login = loginScreen(main);
		login(login, mobile, password);
		assertTrue(ShadowToast.getTextOfLatestToast(), login.isFinishing());
		resume(main);
		return main;
	}

	/** The app started anew in a new process: its start-up requests, the unread count among them, go out again. */
	static BookFragmentActivity restart() throws Exception {
		for (String name : new String[] { "instance", "initialized" }) {
			Field f = StartupManager.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("instance") ? null : false);
		}
		return start();
	}

	/** The number that the account page's 消息中心 item shows, or "" when hidden. */
	static String unread(BookFragmentActivity main) throws Exception {
		main.findViewById(R.id.linear_recom).performClick();
		main.findViewById(R.id.linear_person).performClick();
		AppHost.idle(1500);
		TextView num = ((View) AppHost.find(main.findViewById(R.id.lyBookCity), "消息中心").getParent()).findViewById(R.id.textnum1);
		return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
	}

	static AvatarItem avatar(UserAvatarActivity a, int i) {
		return (AvatarItem) a.group1Items.get(i);
	}

	// ---- the jobs ----

	// J31: log in with account and password; a wrong password; switch; the accounts that logged in on the device are remembered
	@Test
	public void logInWithPasswordRememberedAccountsAndSwitch() throws Exception {
		String first = newAccount("abc123"), second = newAccount("abc123");
		BookFragmentActivity main = start();
		UserLoginActivity login = loginScreen(main);
		login(login, first, "abc124");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		login(login, first, "abc123");
		assertTrue(login.isFinishing());
		assertEquals(first, AppConfig.userName);
		resume(main);
		List<String> page = texts(main);
		assertTrue(page.toString(), page.contains(first));
		assertTrue(page.toString(), page.contains("0谷粒"));

		// switching again shows the login screen with the last account filled in
		login = loginScreen(main);
		assertEquals(first, ((EditText) login.findViewById(R.id.userid_edit)).getText().toString());
		login(login, second, "abc123");
		assertTrue(login.isFinishing());

		// started again (the remembered accounts not yet asked for): the drop-down lists both, a pick fills its number
		AppConfig.accountList = null;
		login = loginScreen(start());
		login.findViewById(R.id.userid_show).performClick();
		ListView list = (ListView) login.findViewById(R.id.useridlist);
		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> rows = AppHost.rowTexts(list);
		assertTrue(rows.toString(), rows.containsAll(List.of(first, second)));
		list.performItemClick(null, rows.indexOf(first), 0);
		assertEquals(first, ((EditText) login.findViewById(R.id.userid_edit)).getText().toString());
	}

	// J31: empty fields are refused before any request; a lost connection leaves the screen waiting for another try
	@Test
	public void loginRefusesEmptyFieldsAndSurvivesALostConnection() throws Exception {
		UserLoginActivity login = loginScreen(start());
		login(login, "", "");
		assertEquals("账户和密码不能为空", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			login(login, newAccount("abc123"), "abc123");
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		assertEquals(View.GONE, login.findViewById(R.id.progressbarview).getVisibility());
		assertFalse(login.isFinishing());
	}

	// J32: QQ log-in reaches the sign-in stand-in, which reports not signed in
	@Test
	public void qqLoginReportsNotSignedIn() throws Exception {
		BookFragmentActivity main = start();
		String user = AppConfig.userName;
		UserLoginActivity login = loginScreen(main);
		login.findViewById(R.id.qqlogin).performClick();
		TAuthView qq = AppHost.follow(TAuthView.class, 3000);
		assertNotNull(qq);
		AppHost.idle(500);
		assertTrue(qq.isFinishing());
		assertEquals("QQ登录不可用，未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.progressbarview).getVisibility());
		assertFalse(login.isFinishing());
		assertEquals(user, AppConfig.userName);
	}

	// J33: register by phone with the SMS code that the server sent, then log in with it
	@Test
	public void registerByPhoneWithTheSmsCode() throws Exception {
		BookFragmentActivity main = start();
		UserLoginActivity login = loginScreen(main);
		login.findViewById(R.id.phoneok).performClick();
		PhoneRegisterActivity reg = AppHost.follow(PhoneRegisterActivity.class, 3000);
		String mobile = String.format("138%08d", ++mobiles % 100000000);
		((EditText) reg.findViewById(R.id.phone_edit)).setText(mobile);
		reg.findViewById(R.id.ok_button).performClick();
		AppHost.idle(1500);
		String code = AppHost.server().smsCode(mobile);
		assertNotNull(code);
		assertTrue(texts(reg).toString(), texts(reg).toString().contains(mobile));

		((EditText) reg.findViewById(R.id.phonecode_edit)).setText("000000".equals(code) ? "111111" : "000000");
		((EditText) reg.findViewById(R.id.pwdcode_edit)).setText("abc123");
		reg.findViewById(R.id.ok_button).performClick();
		AppHost.idle(1500);
		assertFalse(reg.isFinishing());
		assertEquals(-1, AppHost.server().balance(mobile));

		reg.findViewById(R.id.button_send).performClick(); // a new code is sent in place of the first
		AppHost.idle(1500);
		assertNotEquals(code, AppHost.server().smsCode(mobile));
		((EditText) reg.findViewById(R.id.phonecode_edit)).setText(AppHost.server().smsCode(mobile));
		reg.findViewById(R.id.ok_button).performClick();
		AppHost.idle(1500);
		assertTrue(reg.isFinishing());
		assertEquals(0, AppHost.server().balance(mobile));
		assertEquals(mobile, AppConfig.mobile);

		login(login, mobile, "abc123");
		assertTrue(login.isFinishing());
	}

	// J33: a number already registered gets no code
	@Test
	public void registerRefusesATakenNumber() throws Exception {
		String mobile = newAccount("abc123");
		UserLoginActivity login = loginScreen(start());
		login.findViewById(R.id.phoneok).performClick();
		PhoneRegisterActivity reg = AppHost.follow(PhoneRegisterActivity.class, 3000);
		((EditText) reg.findViewById(R.id.phone_edit)).setText(mobile);
		reg.findViewById(R.id.ok_button).performClick();
		AppHost.idle(1500);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).toString(), AppHost.texts(d.getWindow().getDecorView()).contains("该手机号已注册"));
		assertNull(reg.findViewById(R.id.phonecode_edit));
	}

	// J34: find the password by phone and log in by the code the server sent
	@Test
	public void findPasswordAndLogInByCode() throws Exception {
		String mobile = newAccount("abc123");
		BookFragmentActivity main = start();
		UserLoginActivity login = loginScreen(main);
		login.findViewById(R.id.forget_password).performClick();
		FindPWActivity find = AppHost.follow(FindPWActivity.class, 3000);
		((EditText) find.findViewById(R.id.get_pw_phone)).setText(mobile);
		find.findViewById(R.id.get_code_button).performClick();
		AppHost.idle(1500);
		String code = AppHost.server().smsCode(mobile);
		assertNotNull(code);
		((EditText) find.findViewById(R.id.code_login_edit)).setText("000000".equals(code) ? "111111" : "000000");
		find.findViewById(R.id.code_login_button).performClick(); // a wrong code is refused and the progress goes
		AppHost.idle(1500);
		assertEquals(View.GONE, find.findViewById(R.id.progressbarview).getVisibility());
		((EditText) find.findViewById(R.id.code_login_edit)).setText(code);
		find.findViewById(R.id.code_login_button).performClick();
		AppHost.idle(2000);
		assertTrue(find.isFinishing());
		assertEquals(mobile, AppConfig.mobile);
		assertEquals("abc123", AppConfig.password);
	}

	// J35: edit the user info, change the password: the new one logs in, the old one does not
	@Test
	public void editUserInfoAndChangePassword() throws Exception {
		String mobile = newAccount("abc123");
		BookFragmentActivity main = loggedIn(mobile, "abc123");
		main.findViewById(R.id.topitem).performClick();
		EditUserInfoActivity edit = AppHost.follow(EditUserInfoActivity.class, 3000);
		((Spinner) edit.findViewById(R.id.spinner)).setSelection(2);
		AppHost.idle(200);
		edit.findViewById(R.id.ok).performClick();
		AppHost.idle(1500);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		edit.finish();
		resume(main);
		main.findViewById(R.id.topitem).performClick();
		edit = AppHost.follow(EditUserInfoActivity.class, 3000);
		assertEquals(2, ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItemPosition());
		edit.finish();

		click(main, "修改密码");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.oldpwd_edit)).setText("abc123");
		((EditText) d.findViewById(R.id.newpwd_edit)).setText("xyz789");
		((EditText) d.findViewById(R.id.newpwd_editcheck)).setText("xyz789");
		d.findViewById(R.id.button_ok).performClick();
		AppHost.idle(1500);
		assertEquals(main.getString(R.string.change_pw_success), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());

		UserLoginActivity login = loginScreen(main);
		login(login, mobile, "abc123");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		login(login, mobile, "xyz789");
		assertTrue(login.isFinishing());
	}

	// J35: the password dialog's checks: a new password too short, a wrong old password
	@Test
	public void changePasswordRefusesBadInput() throws Exception {
		String mobile = newAccount("abc123");
		BookFragmentActivity main = loggedIn(mobile, "abc123");
		click(main, "修改密码");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.oldpwd_edit)).setText("abc123");
		((EditText) d.findViewById(R.id.newpwd_edit)).setText("x1");
		((EditText) d.findViewById(R.id.newpwd_editcheck)).setText("x1");
		d.findViewById(R.id.button_ok).performClick();
		assertEquals("请输入6-30位密码", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.oldpwd_edit)).setText("wrong1");
		((EditText) d.findViewById(R.id.newpwd_edit)).setText("xyz789");
		((EditText) d.findViewById(R.id.newpwd_editcheck)).setText("xyz789");
		d.findViewById(R.id.button_ok).performClick();
		AppHost.idle(1500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("旧密码错误"));
		assertTrue(d.isShowing());
	}

	// J35: the guest's system default password: after a credit the account page asks to change it, 修改 opens the password
	// dialog without the old password; once changed, a credit asks no more
	@Test
	public void guestDefaultPasswordPrompt() throws Exception {
		String prompt = "您当前账户密码为系统默认密码，为了你的资金安全，请修改密码！";
		BookFragmentActivity main = start();
		main.findViewById(R.id.linear_person).performClick();
		AppHost.idle(1500);
		Dialog tip = creditAndShowAccount(main);
		assertTrue(AppHost.texts(tip).toString(), tip.isShowing() && AppHost.texts(tip).contains(prompt));
		AppHost.tap(AppHost.find(tip.getWindow().getDecorView(), "修改"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ModifyPasswordDialog && d.isShowing());
		assertEquals(View.GONE, d.findViewById(R.id.oldpwd).getVisibility());
		((EditText) d.findViewById(R.id.newpwd_edit)).setText("xyz789");
		((EditText) d.findViewById(R.id.newpwd_editcheck)).setText("xyz789");
		d.findViewById(R.id.button_ok).performClick();
		AppHost.idle(1500);
		assertEquals(main.getString(R.string.change_pw_success), ShadowToast.getTextOfLatestToast());
		assertSame(d, creditAndShowAccount(main));
	}

	/** The server credits the user, then 我的 is shown again; the latest dialog. */
	private static Dialog creditAndShowAccount(BookFragmentActivity main) throws Exception {
		AppHost.server().credit(AppConfig.getGgNum(), 100);
		main.findViewById(R.id.linear_recom).performClick();
		main.findViewById(R.id.linear_person).performClick();
		AppHost.idle(1500);
		return ShadowDialog.getLatestDialog();
	}

	// J36: the avatar list; choose one; buying in points is refused while they are too few and done after a credit
	@Test
	public void avatarsChooseAndBuy() throws Exception {
		String mobile = newAccount("abc123");
		AppHost.server().credit(mobile, 9900); // 1 point for each 100 coins: the account page shows 99
		BookFragmentActivity main = loggedIn(mobile, "abc123");
		assertEquals("99", ((TextView) main.findViewById(R.id.jinfenvalue)).getText().toString());
		main.findViewById(R.id.pensonicon2).performClick();
		UserAvatarActivity avatars = AppHost.follow(UserAvatarActivity.class, 3000);
		AppHost.idle(1500);
		List<String> shown = texts(avatars);
		assertTrue(shown.toString(), shown.containsAll(List.of("小猫", "小狗", "熊猫", "狐狸", "100.0积分", "200.0积分")));

		// a sold one can't be used before it is bought
		avatar(avatars, 2).imageView.performClick();
		assertEquals(avatars.getString(R.string.avatar_unbuy_toast), ShadowToast.getTextOfLatestToast());
		// a free one is chosen
		avatar(avatars, 1).imageView.performClick();
		AppHost.idle(1500);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, avatar(avatars, 1).checkIcon.getVisibility());
		assertEquals(View.GONE, avatar(avatars, 0).checkIcon.getVisibility());

		// priced in points, not in coins: 99 points are too few
		click(avatars, "100.0积分");
		AppHost.idle(1500);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).toString().contains("积分不足"));
		d.dismiss();

		AppHost.server().credit(mobile, 100);
		click(avatars, "100.0积分");
		AppHost.idle(1500);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, avatar(avatars, 2).checkIcon.getVisibility());
		assertEquals(10000, AppHost.server().balance(mobile));
		avatars.finish();
		resume(main);
		assertEquals("0", ((TextView) main.findViewById(R.id.jinfenvalue)).getText().toString());
	}

	// J38: the message centre lists the messages and loads more at the bottom
	@Test
	public void messageCentreLoadsMore() throws Exception {
		String mobile = newAccount("abc123");
		for (int i = 1; i <= 11; i++)
			AppHost.server().message(mobile, "通知" + i, "第" + i + "条");
		BookFragmentActivity main = loggedIn(mobile, "abc123");
		click(main, "消息中心");
		BookMsgCenterActivity msgs = AppHost.follow(BookMsgCenterActivity.class, 3000);
		AppHost.idle(1500);
		ListView list = (ListView) msgs.findViewById(R.id.listview);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(texts(msgs).contains("通知11"));
		list.setSelection(list.getAdapter().getCount() - 1);
		AppHost.idle(300);
		click(msgs, msgs.getString(R.string.moretext));
		AppHost.idle(1500);
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertFalse(texts(msgs).contains(msgs.getString(R.string.moretext)));

		for (int row : new int[] { 0, 11 }) { // a message of each page is read; both stay read when only page one is loaded again
			list.performItemClick(null, row, 0);
			ShadowDialog.getLatestDialog().dismiss();
		}
		msgs.finish();
		String read = LocalSettings.getInstance().getString("msgisread", "");
		assertEquals(2, read.split(",").length);
		click(main, "消息中心");
		AppHost.follow(BookMsgCenterActivity.class, 3000);
		AppHost.idle(1500);
		assertEquals(read, LocalSettings.getInstance().getString("msgisread", ""));
	}

	// J38: two unread messages at the start: the 消息中心 item counts 2; a tap on one opens its web page and marks it read
	@Test
	public void messageOpensItsPageAndIsRead() throws Exception {
		String mobile = newAccount("abc123"); // its welcome message unread
		AppHost.server().message(mobile, "新书上架", "《青云剑歌》已上架");
		loggedIn(mobile, "abc123");
		BookFragmentActivity main = restart();
		assertEquals("2", unread(main));
		click(main, "消息中心");
		BookMsgCenterActivity msgs = AppHost.follow(BookMsgCenterActivity.class, 3000);
		AppHost.idle(1500);
		((ListView) msgs.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Dialog browser = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(browser), browser instanceof BrowserDialog && browser.isShowing());
		String url = shadowOf((WebView) browser.findViewById(R.id.ggplug_webview)).getLastLoadedUrl();
		assertTrue(get(url), get(url).contains("《青云剑歌》已上架"));
		browser.dismiss();
		msgs.finish();
		assertEquals("1", unread(main));
	}
}
