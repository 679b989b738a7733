/*
 * Starts the app in the two ways a user can: from the launcher, and from a VIEW intent sent to
 * BlankStartActivity carrying a store link or a local file URI. Each test opens one activity and
 * follows the activities it starts, checking where it lands and what was stored on the way. link
 * builds the explicit intent, and nextStarted polls for the next started activity, because the
 * target opens only after the looper has run.
 */
package com.norrobex.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.activity.BlankStartActivity;
import com.norrobex.activity.BookServerPageActivity;
import com.norrobex.bookdb.BookStore;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.topic.BookTopicItemActivity;

/** The start (J1) and the start from a store link or a local file (J2). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	// J1: the splash gives way to the main screen; the startup requests reached the server
	@Test
	public void launcherShowsSplashThenMainScreen() throws Exception {
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof StartActivity);
		BookFragmentActivity main = AppHost.follow(BookFragmentActivity.class, 20000);
		assertNotNull("main screen", main);
		AppHost.idle(1500);
		List<String> texts = AppHost.texts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("推荐") && texts.contains("排行") && texts.contains("我的"));
		// the startup config (-1) stored its search time; the start display (4491) its book ids
		assertEquals("20260101", AppConfig.serverConfig.getSearchTime());
		// The setting must hold exactly three comma-terminated numbers, such as "1001,1002,1003,";
		// the pattern accepts nothing else.
		assertTrue(LocalSettings.getInstance().getString("startDisplayStartTime", "").matches("(\\d+,){3}"));
		assertTrue(splash.isFinishing());
	}

	// J2: a store link to a book's information opens its introduction through BlankStartActivity
	@Test
	public void storeLinkOpensBookInfo() throws Exception {
		// Called only for its effect before the link is opened; the returned server is not used.
		AppHost.server();
		Activity blank = AppHost.open(link("azsingle://store/book/info/1001"));
		assertTrue(blank instanceof BlankStartActivity);
		BookIntroductionActivity intro = AppHost.follow(BookIntroductionActivity.class, 20000);
		assertNotNull("introduction", intro);
		assertEquals(1001, intro.getIntent().getIntExtra("bookid", 0));
	}

	// J2: the other targets: special, activity (a server page), book read, a local TXT file
	@Test
	public void otherLinksAndLocalFileOpenTheirTargets() throws Exception {
		AppHost.server();
		AppHost.open(link("azsingle://store/book/special/2"));
		assertNotNull(AppHost.follow(BookFragmentActivity.class, 20000));
		// The topic page is started from the main screen, so it is taken from the queue of started
		// activities instead of followed.
		Intent special = nextStarted();
		assertEquals(BookTopicItemActivity.class.getName(), special.getComponent().getClassName());

		AppHost.open(link("azsingle://store/activity/4470"));
		assertNotNull(AppHost.follow(BookServerPageActivity.class, 20000));

		AppHost.open(link("azsingle://store/book/read/1002"));
		assertNotNull(AppHost.follow(BookFragmentActivity.class, 20000));
		assertNotNull("a read link puts the book on the shelf", BookStore.getInstance().findCurrentBook(1002));
		assertNotNull("and opens the reader", AppHost.follow(BookReadActivity.class, 10000));

		// The file name and its GBK-encoded text give the reader a Chinese TXT book to open.
		File txt = new File(Environment.getExternalStorageDirectory(), "短篇.txt");
		try (FileOutputStream out = new FileOutputStream(txt)) {
			out.write("第一章 开始\n很久以前。\n".getBytes("GBK"));
		}
		AppHost.open(link(Uri.fromFile(txt).toString()));
		assertNotNull(AppHost.follow(BookFragmentActivity.class, 20000));
		Intent read2 = nextStarted();
		assertEquals(BookReadActivity.class.getName(), read2.getComponent().getClassName());
		// For a local file, the reader's url must carry funid=-8.
		assertTrue(read2.getStringExtra("url"), read2.getStringExtra("url").contains("funid=-8"));
	}

	private static Intent link(String uri) {
		// setClass makes the intent explicit, so it reaches BlankStartActivity directly, with the
		// link as its data.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(RuntimeEnvironment.getApplication(), BlankStartActivity.class);
	}

	/**
	 * Polls up to 100 times, running the looper for 20 ms each time, so about two seconds pass
	 * before null is returned.
	 */
	private static Intent nextStarted() throws Exception {
		for (int i = 0; i < 100; i++) {
			AppHost.idle(20);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
		}
		return null;
	}
}
