/*
 * Hosts the main screen, a HorizonScrollLayout whose page 0 is a bookshelf fragment and whose page
 * 1 is a book-city area inside R.id.lyBookCity. On page 1 a bottom tab bar switches between lazily
 * created recommend, free, category, rank and account fragments. onCreate builds the views and
 * picks the first page from the configured mode, the login state and the shelf contents. It then
 * registers broadcast receivers and routes any launch Uri through handleIntentData to openTarget.
 * Key events, dialog creation and the current page id go to the fragment on the visible page, and
 * the scroll layout asks shouldInterceptScroll whether a drag should move the pages.
 */
package com.norrobex.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvirio.reader.Book;
import com.download.cache.DirDownloadManager;
import com.norrobex.AppConfig;
import com.norrobex.account.AccountFragment;
import com.norrobex.appcenter.InstallReceiver;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.category.CategoryFragment;
import com.norrobex.free.FreeFragment;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.ScreenUtil;
import com.norrobex.image.StatisticsReporter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.ResultCodes;
import com.norrobex.rank.RankFragment;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.recom.BookRecomFragment;
import com.norrobex.slidemenu.SlideMenuView;
import com.norrobex.stat.StatHelper;
import com.norrobex.topic.BookTopicItemActivity;
import com.norrobex.typeface.TypefaceManager;
import com.norrobex.update.VersionChecker;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.OnIndexChangedListener;
import com.norrobex.view.OnTabSelectListener;
import com.norrobex.view.ScrollInterceptor;
import com.norrobex.view.TabBottomView;
import com.jb.azsingle.cbhhja.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookFragmentActivity extends BaseFragmentActivity implements
		ScrollInterceptor, OnIndexChangedListener, OnTabSelectListener {

	private HorizonScrollLayout scrollLayout = null;
	private TabBottomView tabBar = null;

	/**
	 * Left package-visible so MainReceiver can reach it. It is created in onCreate,
	 * showLeftFragment or onNewIntent and always added at index 0 of scrollLayout.
	 */
	BookShelfFragment leftFragment = null;// 左边可滑动的页面
	/**
	 * The book-city fragment on page 1. It is always a member of fragments and is the one that
	 * switchFragment leaves visible.
	 */
	private BaseFragment currentFragment = null;// 当前书城页面
	private BookRecomFragment recomFragment = null;// 推荐
	private RankFragment rankFragment = null;// 榜
	private CategoryFragment categoryFragment = null;// category
	private FreeFragment freeFragment = null;// free
	private AccountFragment activityFragment = null;// 活动
	/**
	 * Every book-city fragment created so far, in creation order. Each fragment is added once,
	 * because every creation site checks its field for null first.
	 */
	private List fragments = new ArrayList();
	private InstallReceiver installReceiver = null;
	private BroadcastReceiver receiver;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. A later press within
	 * 2000 ms of it exits.
	 */
	private long exitTime;
	private Handler handler = new Handler();

	/**
	 * While true, a back press on the shelf whose sliding menu reports f() false calls d() and
	 * shows the toast instead of reaching the exit timer.
	 */
	protected boolean exitConfirmEnabled = true;

	private static int parseIdFromUri(Uri data, String prefix) {
		return data.toString().contains(prefix) ? (int) ContentUris
				.parseId(data) : 0;
	}

	/**
	 * Opens the first target that applies, in this order: online reading of readId, the local book
	 * record, the introduction page for bookId, the topic page for specialId, then an activity
	 * URL, each branch returning at once. Only when all ids are 0 and book is null does it use the
	 * reading activity captured below. It takes funid and bookid from that activity's book URL and
	 * calls itself again with either a readId or a stored record.
	 */
	private void openTarget(int readId, int bookId, int specialId,
			int activityId, BookRecord book) {
		BookReadActivity readAct = BookReadActivity.getCurrentInstance();
		// The instance is read before it is cleared so that the fallback at the end still has it.
		BookReadActivity.clearCurrentInstance();
		if (readId > 0) {
			BookRecord r = BookStore.getInstance().findCurrentBook(
					readId);
			long bookshelfId;
			// A book that is not yet on the shelf starts at chapter 1, offset 0.
			int chapterId = 1, segmentId = 0;
			if (r != null) {
				bookshelfId = r.shelfId;
				chapterId = r.chapterId;
				segmentId = r.charIndex;
			} else {
				// An unknown online book is added to the shelf for the current user with type 8,
				// which gives the reader a shelf id to open.
				bookshelfId = BookStore.getInstance().addBookOfType(readId, "",
						AppConfig.getUserName(),
						8);
			}
			BookReadActivity.startReadOnline(BookFragmentActivity.this,
					readId, bookshelfId, "", chapterId, segmentId);
			return;
		} else if (book != null) {
			int bookshelfId = book.shelfId;
			String bookPath = book.path;
			int bookType = book.type;
			int chapterId = book.chapterId;
			int segmentId = book.charIndex;
			BookReadActivity.startReadWithId(BookFragmentActivity.this,
					bookshelfId, bookPath, bookType, chapterId,
					book.segmentId, segmentId);
			return;
		} else if (bookId > 0) {
			Intent intent = new Intent(BookFragmentActivity.this,
					BookIntroductionActivity.class);
			intent.putExtra("bookid", bookId);
			startActivity(intent);
			return;
		} else if (specialId > 0) {
			BookTopicItemActivity.startWithId(BookFragmentActivity.this,
					specialId);
			return;
		} else if (activityId > 0) {
			com.norrobex.FragmentHost context = BookFragmentActivity.this;
			// ParamUtil turns the activity id into a URL, which is then handled with no extra
			// argument.
			ProtocolActions.handleUrlSimple(
					context,
					null,
					ParamUtil.buildUrlById(activityId));
			return;
		} else if (readAct == null) {
			return;
		}
		String url = readAct.getBookUrl();
		int handleResult = ParamUtil.getIntParam(url, "funid");
		// A session-error funid reopens the book online by its bookid, and a funid of -8 looks the
		// bookid up in the local store instead. Any other funid opens nothing.
		if (ResultCodes.isSessionError(handleResult)) {
			openTarget(ParamUtil.getIntParam(url, "bookid"), 0, 0, 0, null);
		} else if (handleResult == -8) {
			int bookId4 = ParamUtil.getIntParam(url, "bookid");
			BookRecord book2 = BookStore.getInstance().findBookById(
					(long) bookId4);
			openTarget(0, 0, 0, 0, book2);
		}
	}

	/**
	 * Makes fragment the only visible book-city page. It shows and re-inits the match found by
	 * equals and sets every other fragment to GONE, so each fragment's view must already exist.
	 */
	private void switchFragment(BaseFragment fragment) {
		BaseFragment it;
		for (Iterator i = fragments.iterator(); i.hasNext();) {
			it = (BaseFragment) i.next();
			if (it.equals(fragment)) {
				it.setVisibility2(View.VISIBLE);
				it.init();
			} else {
				it.setVisibility2(View.GONE);
			}
		}
	}

	/**
	 * Returns true when any record's ggNum equals the configured one or the literal "999". A null
	 * or empty list gives false, and a null configured ggNum can only match "999".
	 */
	private static boolean containsUserBook(List books) {
		if ((books == null) || (books.size() <= 0)) {
			return false;
		} else {
			String ggNum = AppConfig.getGgNum();
			for (Iterator i = books.iterator(); i.hasNext();) {
				BookRecord book = (BookRecord) i.next();
				if (((ggNum != null) && ggNum.equals(book.ggNum))
						|| "999".equals(book.ggNum)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Reads the launch Uri, derives the target ids and updates the outside channel. When the Uri
	 * path names an existing, readable file, it imports that file into the store before handing
	 * everything to openTarget. Any exception along the way is printed and the remaining steps are
	 * skipped.
	 */
	private void handleIntentData() {
		Intent intent = getIntent();
		if ((intent == null) || (intent.getData() == null)) {
			return;
		}
		try {
			Uri uri = intent.getData();
			int readId = parseIdFromUri(uri, "://store/book/read");
			int bookId = parseIdFromUri(uri, "://store/book/info");
			int specialId = parseIdFromUri(uri, "://store/book/special");
			int activityId = parseIdFromUri(uri, "://store/activity");

			String outSiteIdStr = intent.getStringExtra("outsidechannel");
			try {
				// parseInt throws on a null or non-numeric extra, and the catch then keeps the
				// previous outsideChannel. channelId is rebuilt either way; for example, an extra
				// of "12" gives GOSDK12.
				int outSiteId = Integer.parseInt(outSiteIdStr);
				AppConfig.outsideChannel = outSiteId;
			} catch (Exception e) {
				// keep the current channel when the extra is missing or invalid
			}
			AppConfig.channelId = "GOSDK" + AppConfig.outsideChannel;

			Uri uri2 = intent.getData();
			String path = uri2.getPath();
			// detectFormat returning -1 skips the file import, so only a recognised format on an
			// existing plain file becomes a book record.
			int bookType = Book.detectFormat(path);
			File file = new File(path);
			BookRecord book = null;
			if (file.exists() && (!file.isDirectory()) && (bookType != -1)) {
				String bookName = file.getName();
				// The file name up to its last dot becomes the book title, so novel.txt gives
				// novel.
				int end = bookName.lastIndexOf(".");
				bookName = bookName.substring(0, end);
				BookStore.getInstance();
				BookRecord bookData = BookStore.newBook(bookName, path,
						bookType);
				// The returned id is used to reload the stored record, so openTarget receives the
				// record as the store holds it.
				long bookId2 = BookStore.getInstance().addBookIfAbsent(
						bookData);
				book = BookStore.getInstance().findBookById(bookId2);
			}
			openTarget(readId, bookId, specialId, activityId, book);

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 刷新书架
	 */
	private void refreshBookshelf() {
		// Uploads only while the download flag is unset and then sets it, so repeated calls upload
		// at most once while the flag stays set.
		if (!BookshelfManager.isDownloadNetBook()) {
			BookshelfManager.getInstance()
					.uploadBooks(BookFragmentActivity.this, false);
		}
		BookshelfManager.setDownloadNetBook(true);
	}

	/**
	 * Index 0 records the shelf's page id and re-inits the shelf. Index 1 records the current
	 * book-city page and re-shows it. Other indexes and missing fragments are ignored.
	 */
	@Override
	public final void onIndexChanged(int index, int subIndex) {
		if ((index == 0) && (leftFragment != null) && (scrollLayout != null)) {
			StatHelper.appendDeep(leftFragment.getPageId(), true);
			leftFragment.init();
		} else if ((index == 1) && (currentFragment != null)
				&& (scrollLayout != null)) {
			StatHelper.appendDeep(currentFragment.getPageId(), true);
			switchFragment(currentFragment);
		}
	}

	/**
	 * Defaults to true. On page 0 it returns false while the shelf's sliding menu reports f()
	 * true.
	 */
	@Override
	public final boolean shouldInterceptScroll(float oldx, float oy, int index,
			int dir) {
		boolean ret = true;
		if (index == 0) {
			if ((leftFragment != null) && leftFragment.getSlidingMenu().f()) {
				SlidingMenu slidingMenu = leftFragment.getSlidingMenu();
				if (slidingMenu != null && slidingMenu.f()) {
					ret = false;
				}
			}
		} else if (index == 1) {
			if (currentFragment != null) {
				// On the rank page the layout takes the drag only at the edges: dir 0 when the
				// rank index is 0, or dir 1 when the index equals getPageCount(). For example, dir
				// 0 at rank index 0 returns true, but at index 2 it returns false.
				if (currentFragment == rankFragment) {
					ret = false;
					int page = rankFragment.getCurrentIndex();
					int pageCount = rankFragment.getPageCount();
					if (((dir == 0) && (page == 0))
							|| ((dir == 1) && (page == pageCount))) {
						ret = true;
					}
				} else if (currentFragment == recomFragment) {
					// The recommend fragment decides for itself. The free, category and account
					// fragments keep the default of true.
					return recomFragment.shouldInterceptScroll(oldx, oy, index,
							dir);
				}
			}
		}
		return ret;
	}

	/**
	 * Tabs 0 to 4 map to recommend, free, category, rank and account. Each fragment is created on
	 * its first selection inside lyBookCity and appended to fragments. Any other index leaves the
	 * current page unchanged.
	 */
	@Override
	public final void onTabSelected(int index) {
		BaseFragment currentFragment = this.currentFragment;
		BaseFragment fragment = null;
		ViewGroup root = (ViewGroup) findViewById(R.id.lyBookCity);
		switch (index) {
		case 0:// 推荐
			if (recomFragment == null) {
				StatisticsReporter.getInstance().log(toString(),
						"tid: " + Thread.currentThread().getId()
								+ " new BookRecomFragment");
				recomFragment = new BookRecomFragment(this, root);
				fragments.add(recomFragment);
			}
			fragment = recomFragment;
			break;
		case 1:// free
			if (freeFragment == null) {
				StatisticsReporter.getInstance().log(toString(),
						"tid: " + Thread.currentThread().getId()
								+ " new bookFreeFragment");
				freeFragment = new FreeFragment(this, root);
				fragments.add(freeFragment);
			}
			fragment = freeFragment;
			break;
		case 2:// 分类
			if (categoryFragment == null) {
				StatisticsReporter.getInstance().log(toString(),
						"tid: " + Thread.currentThread().getId()
								+ " new BookCategoryFragmentNew");
				categoryFragment = new CategoryFragment(this, root);
				fragments.add(categoryFragment);
			}
			fragment = categoryFragment;
			break;
		case 3:// 榜
			if (rankFragment == null) {
				StatisticsReporter.getInstance().log(toString(),
						"tid: " + Thread.currentThread().getId()
								+ " new BookRankFragment");
				rankFragment = new RankFragment(this, root);
				fragments.add(rankFragment);
			}
			fragment = rankFragment;
			break;
		case 4:// 活动
			if (activityFragment == null) {
				activityFragment = new AccountFragment(this, root);
				fragments.add(activityFragment);
			}
			fragment = activityFragment;
			break;

		}
		if (fragment != null) {
			StatHelper.appendDeep(fragment.getPageId(), true);
			// currentFragment is updated before switchFragment, so key, dialog and page-id routing
			// follow the new tab.
			this.currentFragment = fragment;
			switchFragment(fragment);
		}
	}

	/**
	 * Picks the fragment on the visible scroll page and returns its page id, or 0 when there is
	 * none. It dereferences scrollLayout, so it must not run before onCreate assigns it.
	 */
	@Override
	public final int getCurrentPage() {
		BaseFragment fragment = null;
		if (scrollLayout.getCurrentIndex() == 0) {
			fragment = leftFragment;
		} else if (scrollLayout.getCurrentIndex() == 1) {
			fragment = currentFragment;
		}
		return (fragment != null) ? fragment.getPageId() : 0;
	}

	public final void showLeftFragment() {
		// The first call adds the shelf view at index 0 and jumps there without animation. Later
		// calls animate back to page 0.
		if (leftFragment == null) {
			leftFragment = new BookShelfFragment(this);
			scrollLayout.addView(leftFragment.getView(), 0);
			scrollLayout.setCurrentIndex(0);
		} else {
			scrollLayout.smoothScrollToPage(0);
		}
	}

	public final void showBookCity() {
		// On first use it creates the recommend fragment, jumps to page 1 and calls init only if
		// the shelf exists. Otherwise it just animates to page 1. Tab 0 is selected either way.
		if (recomFragment == null) {
			ViewGroup root = (ViewGroup) findViewById(R.id.lyBookCity);
			recomFragment = new BookRecomFragment(this, root);
			fragments.add(recomFragment);
			currentFragment = recomFragment;
			scrollLayout.setCurrentIndex(1);
			if (leftFragment != null) {
				currentFragment.init();
			}
		} else {
			scrollLayout.smoothScrollToPage(1);
		}
		tabBar.setSelectedIndex(0);
	}

	public final void showActivityPage() {
		// Follows the same pattern as showBookCity for the account fragment, selecting tab 4.
		if (activityFragment == null) {
			ViewGroup root = (ViewGroup) findViewById(R.id.lyBookCity);
			activityFragment = new AccountFragment(this, root);
			fragments.add(activityFragment);
			currentFragment = activityFragment;
			scrollLayout.setCurrentIndex(1);
		} else {
			scrollLayout.smoothScrollToPage(1);
		}
		tabBar.setSelectedIndex(4);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before the findViewById lookups below.
		setContentView(R.layout.book_fragment_activity);

		tabBar = (TabBottomView) findViewById(R.id.tabbar);
		tabBar.setOnTabSelectedListener(this);
		scrollLayout = (HorizonScrollLayout) findViewById(R.id.viewGroup);
		scrollLayout.setScrollEnabled(true);
		scrollLayout.disableBounce();
		scrollLayout.setPageWidth((int) ScreenUtil.SCROLL_MODE);
		scrollLayout.setShadowDrawable(getResources().getDrawable(
				R.drawable.slide_shadow_right));
		scrollLayout.setShadowWidth(getResources().getDimensionPixelSize(
				R.dimen.shadow_width));
		scrollLayout.setOnIndexChangedListener(this);
		scrollLayout.setScrollInterceptor(this);

		// 为书城预加载字体管理数据
		TypefaceManager.getInstance().init(getApplicationContext());
		TypefaceManager.getInstance().requestTypefaceList();

		// Both guards hold on a fresh create. The shelf is therefore built at index 0 and
		// initialised, and recommend becomes currentFragment before the mode checks run.
		if (leftFragment == null) {
			leftFragment = new BookShelfFragment(this);
			scrollLayout.addView(leftFragment.getView(), 0);
			leftFragment.init();
		}
		if (recomFragment == null) {
			ViewGroup root = (ViewGroup) findViewById(R.id.lyBookCity);
			recomFragment = new BookRecomFragment(this, root);
			fragments.add(recomFragment);
			currentFragment = recomFragment;
		}

		// In mode "sgl" the shelf is always shown. When login is required and no ggNum is set, the
		// book city is shown. Otherwise the shelf is shown only if it holds books. In the first
		// and last cases, a shelf without a user book triggers refreshBookshelf.
		if ("sgl".equals(AppConfig.getMode())) {
			// ------------通用模式下-------------------
			List books = BookStore.getInstance()
					.queryShelfBooks();
			if (!containsUserBook(books)) {
				refreshBookshelf();
			}

			showLeftFragment();
		} else if (AppConfig.needLogin
				&& ((AppConfig.getGgNum() == null) || (AppConfig.getGgNum()
						.length() <= 0))) {
			// ------------没有登录的情况下-------------------
			showBookCity();
			// Because recomFragment already exists here, showBookCity only animates, so the page
			// is also set directly.
			scrollLayout.setCurrentIndex(1);
		} else {
			// ------------系统默认情况下-------------------
			List books = BookStore.getInstance()
					.queryShelfBooks();
			if (!containsUserBook(books)) {
				refreshBookshelf();
			}
			if ((books != null) && (books.size() > 0)) {
				DirDownloadManager.getInstance().cacheBookshelf(books);
			}

			if ((books != null) && (books.size() > 0)) {
				showLeftFragment();
			} else {
				showBookCity();
				scrollLayout.setCurrentIndex(1);
			}
		}

		// Eight filters, one per custom or connectivity action, all route to a single
		// MainReceiver. Unregistering that receiver once in onDestroy removes all of them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_msgcount");
		IntentFilter versinFilter = new IntentFilter();
		versinFilter.addAction("action_version_update");
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("action_ggnum_chg");
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("action_slidemeu_msg_change");
		IntentFilter filter5 = new IntentFilter();
		filter5.addAction("action_slidemeu_msg_change_reget");
		IntentFilter buyFilter = new IntentFilter();
		buyFilter.addAction("broadcast_buy");
		IntentFilter filterUpdateApp = new IntentFilter();
		filterUpdateApp.addAction("action_slidemeu_update_app");
		receiver = new MainReceiver(this);
		this.registerReceiver(receiver, filter);
		this.registerReceiver(receiver, versinFilter);
		this.registerReceiver(receiver, filter2);
		this.registerReceiver(receiver, filter3);
		this.registerReceiver(receiver, filter4);
		this.registerReceiver(receiver, filter5);
		this.registerReceiver(receiver, buyFilter);
		this.registerReceiver(receiver, filterUpdateApp);

		// Package added and replaced broadcasts carry package: data, so their filters need that
		// data scheme to match.
		installReceiver = new InstallReceiver();
		IntentFilter re = new IntentFilter();
		re.addAction(Intent.ACTION_PACKAGE_REPLACED);
		re.addDataScheme("package");
		IntentFilter ad = new IntentFilter();
		ad.addAction(Intent.ACTION_PACKAGE_ADDED);
		ad.addDataScheme("package");
		registerReceiver(installReceiver, re);
		registerReceiver(installReceiver, ad);

		new VersionChecker(this, false).checkUpdate();
		// Runs last, so the launch Uri is handled after the pages and receivers exist.
		handleIntentData();
	}

	/**
	 * Page 0 never supplies a dialog. Page 1 asks currentFragment, and with no shelf at all
	 * currentFragment is asked whatever the index. A null result falls through to
	 * BaseFragmentActivity, which tries the delegate next.
	 */
	@Override
	protected Dialog onCreateDialog(int d) {
		Dialog dialog = null;

		if ((scrollLayout.getCurrentIndex() == 0) && (leftFragment != null)) {
		} else if ((scrollLayout.getCurrentIndex() == 1)
				&& (currentFragment != null)) {
			dialog = currentFragment.createDialog(d);
		} else if ((leftFragment == null) && (currentFragment != null)) {
			dialog = currentFragment.createDialog(d);
		}
		return dialog == null ? super.onCreateDialog(d) : dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are released here, so the framework no longer
		// holds this activity through them.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The visible page's fragment gets the key first. Only unhandled keys reach the back logic
		// or super.
		boolean handled = false;
		if (scrollLayout.getCurrentIndex() == 0 && leftFragment != null) {
			handled = leftFragment.onKeyDown(keyCode, event);
		} else if (scrollLayout.getCurrentIndex() == 1
				&& currentFragment != null) {
			handled = currentFragment.onKeyDown(keyCode, event);
		}
		if (!handled) {
			// Back on page 1, or with no shelf, returns to the shelf. When exitConfirmEnabled is
			// true and f() is false, a press calls d(), shows the toast and restarts the timer.
			// Otherwise, a press more than 2000 ms after exitTime shows the toast again, and a
			// press within 2000 ms finishes and posts ExitAppTaskRetry. For example, with exitTime
			// 10000, a press at 11500 exits and one at 12500 shows the toast again.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ((leftFragment != null)
						&& (scrollLayout.getCurrentIndex() != 1)) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& exitConfirmEnabled && (leftFragment != null)
							&& !leftFragment.getSlidingMenu().f()) {
						leftFragment.getSlidingMenu().d();
						Toast.makeText(BookFragmentActivity.this,
								R.string.confirm_exit, Toast.LENGTH_SHORT)
								.show();
						exitTime = System.currentTimeMillis();
						return true;
					}
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						Toast.makeText(BookFragmentActivity.this,
								R.string.confirm_exit, Toast.LENGTH_SHORT)
								.show();
						exitTime = System.currentTimeMillis();
					} else {
						finish();
						runOnUiThread(new ExitAppTaskRetry(this));
					}
				} else {
					showLeftFragment();
				}
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	/**
	 * Uses the same page routing as onKeyDown. Unhandled keys go to BaseFragmentActivity, which
	 * passes only the key code to the delegate.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (scrollLayout.getCurrentIndex() == 0 && leftFragment != null) {
			handled = leftFragment.onKeyUp(keyCode, event);
		} else if (scrollLayout.getCurrentIndex() == 1
				&& currentFragment != null) {
			handled = currentFragment.onKeyUp(keyCode, event);
		}
		if (!handled) {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extras are checked in order. book_exit finishes and posts ExitAppTask.
		// bookFragment_side 1 shows the shelf, creating it if needed, while 2 and 3 show the book
		// city on tab 0 or tab 4. Any other value reroutes the Uri as at launch.
		int leftRight = intent.getIntExtra("bookFragment_side", 0);
		boolean isExit = intent.getBooleanExtra("book_exit", false);
		if (isExit) {
			finish();
			runOnUiThread(new ExitAppTask(this));
			return;
		} else if (leftRight == 1) {
			if (leftFragment == null) {
				leftFragment = new BookShelfFragment(this);
				scrollLayout.addView(leftFragment.getView(), 0);
			}
			scrollLayout.setCurrentIndex(0);
			return;
		} else if (leftRight == 2) {
			scrollLayout.setCurrentIndex(1);
			tabBar.setSelectedIndex(0);
		} else if (leftRight == 3) { // activity page
			scrollLayout.setCurrentIndex(1);
			tabBar.setSelectedIndex(4);
		} else {
			// setIntent is needed because handleIntentData reads getIntent(), which otherwise
			// still returns the launch intent.
			setIntent(intent);
			handleIntentData();
		}
	}

	@Override
	public void onPause() {
		// The screen is reset before super.onPause, which records the current page and clears the
		// image cache.
		ScreenUtil.resetScreen(this);
		super.onPause();
		BookshelfManager manager = BookshelfManager.getInstance();
		// The shelf is uploaded on every pause, whatever the download flag, and its count is
		// reported.
		manager.uploadBooks(BookFragmentActivity.this, false);
		StatHelper.setCount("bs_book_Count", manager.getCount());
		StatHelper.reportUsage(false);
	}

	/**
	 * Re-inits whichever page is visible. In mode "go", an existing shelf also fetches its menu
	 * helper and refreshes its user data, and SlideMenuView.onShow is called.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (leftFragment != null && scrollLayout.getCurrentIndex() == 0) {
			leftFragment.init();
		}
		if (currentFragment != null && scrollLayout.getCurrentIndex() == 1) {
			switchFragment(currentFragment);
		}
		if (AppConfig.getMode().equals("go")) {
			if (leftFragment != null) {
				leftFragment.getMenuHelper();
				leftFragment.refreshUserData();
				SlideMenuView.onShow();
			}
		}
	}
}
