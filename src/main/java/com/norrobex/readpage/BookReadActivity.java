/*
 * Reader screen: a HorizonScrollLayout holds a BookDirPageView on page 0 and a content container
 * on page 1; the container holds the reading view from a BasePageController, with a ReadMenuViewEx
 * on top. Static helpers build read URLs, and the funid routes them: funids for which
 * ResultCodes.isSessionError holds open through a ChapterLoader, and funid -8 starts this activity
 * with the URL as its url extra. onCreate builds the views and may restore a saved position.
 * onResume creates the controller from bookUrl when none exists; onNewIntent and switchBook
 * discard it so that it is rebuilt for the new URL. The running instance is kept in a static
 * field, and a ReadPageReceiver registered on the first resume relays broadcasts until onDestroy.
 */
package com.norrobex.readpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrobex.ActivityDelegate;
import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.FragmentHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ParamUtil;
import com.norrobex.protocol.ResultCodes;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.OnIndexChangedListener;
import com.norrobex.view.OnScrollChangedListener;
import com.norrobex.view.dialog.TipDialog;
import com.jb.azsingle.cbhhja.R;
import com.zalratec.chapter.BasePageController;
import com.zalratec.chapter.ChapterLoader;
import com.zalratec.app.common.UiConstants;
import com.zalratec.app.theme.ThemeStyle;
import com.app.reader.ReadPageView;

public class BookReadActivity extends BaseActivity implements OnScrollChangedListener, OnIndexChangedListener {
	/**
	 * 保存当前实例
	 */
	private static BookReadActivity currentInstance = null;
	
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver pageReceiver;
	
	/**
	 * 内容视图容器，即第二页滑动部分的根布局
	 */
	protected ViewGroup contentContainer = null;	
	/**
	 * 控制器接口
	 */
	BasePageController readController = null;
	/**
	 * 阅读地址
	 */
	private String bookUrl = null;
	/**
	 * 阅读菜单视图，位于内容视图之上
	 */
	public ReadMenuViewEx readMenuView = null;
	/**
	 * 目录页面
	 */
	private BookDirPageView readPageView = null;
	/**
	 * 容器
	 */
	private HorizonScrollLayout scrollLayout = null;
	
	/**
	 * Counts of answers to the -2043 shelf dialog, reported in getStatInfo.
	 */
	private int likeCount, dislikeCount;
	
	/**
	 * 后退键是否被按下
	 */
	private boolean backKeyPressed = false;
		
	/**
	 * 息屏时间
	 */
	int screenTimeout = -1;
	
	/**
	 * Builds the online-read URL with funid, bookid, bpky, bookname, p for the chapter, fwi,
	 * isuser=1, iprt=0 and isbookMark.
	 */
	public static String buildBookUrl(int funId, Object bookId, long bpKey, String name, int chapterId, int waitForId, int isHtml) {
		String url = null;
		url = ParamUtil.buildUrl(funId); //功能号
		url = ParamUtil.addParam(url, "bookid", bookId); //书籍ID
		url = ParamUtil.addParam(url, "bpky", Long.valueOf(bpKey));
		url = ParamUtil.addParam(url, "bookname", name); //书籍名
		url = ParamUtil.addParam(url, "p", chapterId); //章节号		
		url = ParamUtil.addParam(url, "fwi", waitForId);
		url = ParamUtil.addParam(url, "isuser", Integer.valueOf(1));
		url = ParamUtil.addParam(url, "iprt", 0);
		url = ParamUtil.addParam(url, "isbookMark", isHtml);
		// Under product code go, funId 4021 is rewritten to 4009 and buyall=1 is appended.
		if (funId == 4021 && AppConfig.getProductCode().equals("go")) {
			url = ParamUtil.setParam(url, "funid", 4009);
			url = ParamUtil.addParam(url, "buyall", 1);
		}
		// ishtml follows AppConfig.isHtmlEnabled: it is added as 1 or removed.
		if (AppConfig.isHtmlEnabled()){
			url = ParamUtil.addParam(url, "ishtml", 1);		
		}else{
			url = ParamUtil.removeParam(url, "ishtml");
		}			
		return url;
	}
	
	/**
	 * Builds a local-read URL from ParamUtil.newUrl(-8); -1 for chapterId or segment and -2.0F for
	 * defRead leave out cid, seg and percent, so startReadWithId, which passes -2.0F, never adds
	 * percent.
	 */
	public static String buildReadUrl(long shelfid, String name, int fileType, int chapterId, int segment, int isHtml, int ciic, float defRead) {
		String url = null;
		url = ParamUtil.newUrl(-8);
		url = ParamUtil.addParam(url, "bookid", shelfid); //书籍ID
		url = ParamUtil.addParam(url, "flph", name);
		url = ParamUtil.addParam(url, "bktp", fileType);
		if(chapterId != -1) 
			url = ParamUtil.addParam(url, "cid", chapterId);
		if(segment != -1)
			url = ParamUtil.addParam(url, "seg", segment);
		if(defRead != -2.0F)
			url = ParamUtil.addParam(url, "percent", defRead);
		url = ParamUtil.addParam(url, "isbookMark", isHtml);
		url = ParamUtil.addParam(url, "ciic", ciic);
		return url;
	}
	
	/**
	 * isHtml is passed as -1, so every URL built here carries isbookMark=-1.
	 */
	public static void startReadWithFunId(Context context, int funId, Object bookId, long bpKey, String name, int chapterId, int waitForId) {
		String url = buildBookUrl(funId, bookId, bpKey, name, chapterId, waitForId, -1);
		startReadByUrl(context, url);
	}

	public static void startReadWithId(Context context, long shelfId, String name, int fileType, int chapterId, int segment, int type) {
		String url = buildReadUrl(shelfId, name, fileType, chapterId, segment, 0, type, -2.0F);
		startReadByUrl(context, url);
	}
	
	public static void startReadOnline(Context context, Object bookId, long bpKey, String name, int chapterId, int waitForId) {
		startReadWithFunId(context, 4009, bookId, bpKey, name, chapterId, waitForId);
	}
	
	/**
	 * Session-error funids show the no-dim loading dialog when the context is a non-finishing
	 * Activity, then open through a new ChapterLoader, whose cast needs an Activity context. Under
	 * product code go no loader is created and openBook is skipped. Funid -8 starts this activity,
	 * and any other funid does nothing.
	 */
	public static void startReadByUrl(Context context, String url) {
		int funId = ParamUtil.getIntParam(url, "funid");
		if (ResultCodes.isSessionError(funId)) {
			if (context instanceof Activity) {
				Activity activity = (Activity)context;
				if (!activity.isFinishing())
					activity.showDialog(ActivityDelegate.DIALOG_LOADING_NO_DIM);	
			}
			ChapterLoader loader = null;
			if (!AppConfig.getProductCode().equals("go"))
				loader = new ChapterLoader((Activity)context, null, url);
			if (loader != null) loader.openBook(url);
		} else if (-8 == funId){
			launchWithUrl(context, url);
		}
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric id; an unknown book is added
	 * as a default book for the current user, an existing one goes through markBookAsType6, and
	 * either way the shelf manager's upload flag is set.
	 */
	public static void saveToShelf(String bookId, String bookName) {
		BookRecord book = BookStore.getInstance().findCurrentBook(Integer.parseInt(bookId));
		if (book == null) {
			BookStore.getInstance().addDefaultBook(Integer.parseInt(bookId), bookName, AppConfig.getUserId());
		} else {
			BookStore.getInstance().markBookAsType6(book.shelfId);
		}
		
		BookshelfManager.getInstance();
		BookshelfManager.setUploadNetBook(true);
	}
	
	/**
	 * Shows the loading dialog first when the context is a FragmentHost; Android requires
	 * FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
	 */
	public static void launchWithUrl(Context context, String url) {
		if (context instanceof FragmentHost) {
			FragmentHost host = (FragmentHost)context;
			host.showDialogSafely(ActivityDelegate.DIALOG_LOADING_NO_DIM);
		}
		Intent it = new Intent();
		it.setClass(context, BookReadActivity.class);
		if (!(context instanceof Activity)) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("url", url);		
		context.startActivity(it);
	}
	
	public static BookReadActivity getCurrentInstance() {
		return currentInstance;
	}

	public static void clearCurrentInstance() {
		currentInstance = null;
	}

	/**
	 * Reloads the directory page with the controller's percent text; callers must ensure
	 * readController is not null, as onIndexChanged and onResume do.
	 */
	private void refreshReadPage() {
		if (readPageView != null) {
			String text = readController.getPercentText();
			readPageView.loadContent(text);
		}
	}
	
	/**
	 * Clears currentInstance before finishing, so onDestroy sees null and destroys the controller.
	 */
	private void closeReader() {
		currentInstance = null;
		finish();
	}

	/**
	 * Session-error funids give type 4, or 8 under product code go; -8 gives 7; anything else
	 * stays -1. Types 8 and -1 have no case, so the reader closes and openBook is skipped while
	 * readController is still null.
	 */
	private void initReadController() {
		int type = -1;
		int funId = ParamUtil.getIntParam(bookUrl, "funid");
		if (ResultCodes.isSessionError(funId)) {
			type = AppConfig.getProductCode().equals("go") ? 8 : 4;
		} else if (-8 == funId) {
			type = 7;
		}
		
		switch (type) {
		case 4:
			readController = new ChapterLoader(this, this, bookUrl);
			break;
		case 7:			
			readController = new BasePageController(this, this, bookUrl);
			break;
		default:
			closeReader();
			break;
		}
		if (readController != null) readController.openBook(bookUrl);
	}
	
	@Override
	public final void onIndexChanged(int oldPosition, int newPosition) {
		// Only a move away from page 0, the directory, refreshes it.
		if (oldPosition != newPosition && readController != null && oldPosition == 0) {
			refreshReadPage();
		}
	}

	@Override
	public final void onScrollChanged(int position, int oldIndex, int newIndex) {
		// Any page change hides an open menu.
		if (oldIndex != newIndex && isReadMenuShown())
			hideReadMenu();
	}

	@Override
	public final void onDialogAction(DialogInterface dialog, int requestCode,
			int position, String id) {
		dialog.cancel();
		// For the -2043 dialog, answer 1 saves the book to the shelf, marks its data ready, shows
		// a toast and counts a like, but only when the controller is a ChapterLoader. Any other
		// answer counts a dislike. Every answer closes the reader.
		if (requestCode == -2043) {
			if (position == 1) {
				if (readController instanceof ChapterLoader) {
					ChapterLoader chapterLoader = (ChapterLoader)readController;
					saveToShelf(chapterLoader.getBookIdText(), chapterLoader.getChapterName());
					chapterLoader.setDataReady();
					Toast.makeText(this, "已加入书架", Toast.LENGTH_SHORT).show();
					++likeCount;
				}
			} else {
				++dislikeCount;
			}
			closeReader();
		}
	}
	
	public final boolean switchBook(String url) {
		showDialog(ActivityDelegate.DIALOG_LOADING_NO_DIM);
		// The funid comes from the current bookUrl before it is replaced: session-error funids
		// keep the controller and open the new URL in it, while others destroy it, rebuild it from
		// the new URL and jump to the content page. Always returns true.
		int funId = ParamUtil.getIntParam(this.bookUrl, "funid");
		if (ResultCodes.isSessionError(funId)) {
			readController.openBook(url);
		} else {
			readController.destroy();
			readController = null;
			bookUrl = url;
			initReadController();
			scrollToPage(1);
		}
		return true;
	}
	
	/**
	 * Returns true only when the layout exists and actually moved; already being on the page
	 * returns false, which onKeyDown uses to decide whether back was consumed.
	 */
	public final boolean scrollToPage(int index) {
		boolean bool = false;
		if (scrollLayout != null && scrollLayout.getCurrentIndex() != index) {
			scrollLayout.quickScrollToPage(index);
			bool = true;
		}
		return bool;
	}
	
	@Override
	public final int getFunId() {
		// -1 when bookUrl has no funid.
		return ParamUtil.getIntParamOr(bookUrl, "funid", -1);
	}
	
	@Override
	public final String getStatInfo() {
		// Empty without a controller. Page type 4 reports the ChapterLoader's book id text and its
		// data-ready flag as 1 or 0, with bookId left at -1. Other types report getBookType as the
		// id, getChapterName as the name and update as 1.
		String line = "";
		if (readController != null) {
			String bookName = "";
			int bookId = -1;
			boolean update = true;
			
			if (readController.getPageType() == 4) {
				ChapterLoader chapterLoader = (ChapterLoader)readController;
				update = chapterLoader.isDataReady();
				bookName = chapterLoader.getBookIdText();
			} else {
				bookId = readController.getBookType();
				bookName = readController.getChapterName();
			}			
			line = StatHelper.formatUserLine(bookName, bookId, readController.getOffset(), update ? 1 : 0, likeCount, dislikeCount);
		}
		return line;
	}

	/**
	 * 获取图书Url
	 * @return
	 */
	public final String getBookUrl() {
		return bookUrl;
	}
	
	/**
	 * 获取内容视图容器，即第二页滑动部分的根布局 
	 * @return
	 */
	public final ViewGroup getContentContainer() {
		return contentContainer;
	}
	
	/**
	 * 获取目录面板
	 * @return
	 */
	public final BookDirPageView getReadPageView() {
		return readPageView;
	}
	
	/**
	 * 显示阅读菜单
	 */
	public final void showReadMenu() {
		// Shown only on the content page, index 1, or when there is no layout; showing it leaves
		// full screen mode.
		if (scrollLayout == null || scrollLayout.getCurrentIndex() == 1) {
			readMenuView.setVisibility(View.VISIBLE);
			readMenuView.refreshMenu();	
			AndroidUtils.setFullScreen(this, false);	
		}
	}

	/**
	 * 检查菜单是否显示
	 * @return
	 */
	public final boolean isReadMenuShown() {
		// Relies on readMenuView, which onCreate creates before the activity finishes starting,
		// unless it closed early.
		return readMenuView.getVisibility() == View.VISIBLE;
	}
	
	public final boolean showReadMenuLater() {
		return removeDialogSafely(69907);
	}	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the -2043 dialog on a type 4 page calls setShelfPrompt; cancelling any other
		// dialog returns to full screen.
		if (dialog instanceof TipDialog && ((TipDialog)dialog).getRequestCode() == -2043) {
			if (readController.getPageType() == 4) {
				ChapterLoader chapterLoader = (ChapterLoader)readController;
				chapterLoader.setShelfPrompt();
			}
		} else {
			AndroidUtils.setFullScreen(this, true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scrollLayout = new HorizonScrollLayout(this);
		// Runs before readPageView exists, so only the layout background is set here.
		applyBackground();
		setContentView(scrollLayout);

		// 添加阅读布局
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		// 页面1
		readPageView = new BookDirPageView(this);
		readPageView.setLayoutParams(params);

		// 页面2
		contentContainer = new FrameLayout(this);
		contentContainer.setLayoutParams(params);

		// 往滑动层中添加页面1和页面2
		scrollLayout.addView(readPageView);
		scrollLayout.addView(contentContainer);
		
		scrollLayout.setShadowDrawable(getResources().getDrawable(R.drawable.slide_shadow_left));
		scrollLayout.setShadowWidth(getResources().getDimensionPixelSize(R.dimen.shadow_width));
		scrollLayout.placeShadowLeft();
		scrollLayout.disableBounce();
		scrollLayout.setOnIndexChangedListener((OnIndexChangedListener)this);
		scrollLayout.setOnScrollChangedListener((OnScrollChangedListener)this);
		scrollLayout.setPageOne();
		String url = getIntent().getStringExtra("url");
		String bookId = ParamUtil.getParam(url, "bookid");
		// Restores the position only when the saved book id equals the intent's bookid.
		// Session-error funids overwrite p and fwi with the stored chapter and char index; others
		// append cid, ciic, seg and percent from the BookStore record found by the saved key.
		if (savedInstanceState != null) {
			String lastBookId = savedInstanceState.getString("lastReadBookid");
			if (lastBookId != null && lastBookId.length() > 0) {
				if (bookId.compareTo(lastBookId) == 0) {
					int bookPK = savedInstanceState.getInt("lastReadBookPK", -1);
					BookRecord book = BookStore.getInstance().findBookById(bookPK);
					int funId = ParamUtil.getIntParam(url, "funid");
					if (ResultCodes.isSessionError(funId)) {
						url = ParamUtil.setParam(url,"p", book.chapterId);
						url = ParamUtil.setParam(url,"fwi", book.charIndex);
					} else {
						url = ParamUtil.addParam(url, "cid", book.chapterId);
						url = ParamUtil.addParam(url, "ciic", book.charIndex);
						url = ParamUtil.addParam(url, "seg", book.segmentId);
						url = ParamUtil.addParam(url, "percent", book.progress);
					}
				} else {//加载不同的书时退出
					// A different saved book closes the reader and returns before currentInstance
					// is set.
					closeReader();
					return;
				}
			}
		}		
		bookUrl = url;
		// Lets the window lay out over the whole screen and beyond its limits.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
   		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
   		
   		readMenuView = new ReadMenuViewEx(this, null);
		contentContainer.addView(readMenuView);
		// hideReadMenu also turns on full screen, so the reader starts with the menu hidden.
		hideReadMenu();

		currentInstance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Another instance may have become current; the controller is destroyed only when no
		// instance is current or this one is. The receiver is unregistered here, not in onPause,
		// so broadcasts keep arriving while paused.
		if (readController != null && (currentInstance == null || this == currentInstance)) {
			readController.destroy();
		}
		readController = null;
		if (pageReceiver != null)
			unregisterReceiver(pageReceiver);
		AndroidUtils.setFullScreen(this, false);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// backKeyPressed is set when onKeyDown consumed back; the first back event reaching the
		// -2043 dialog after that only clears the flag, and a later one closes the reader.
		if (keyCode == KeyEvent.KEYCODE_BACK && dialog instanceof TipDialog && 
				((TipDialog)dialog).getRequestCode() == -2043) {
			if (backKeyPressed) 
				backKeyPressed = false;
			else
				closeReader();
		}
		return super.onKey(dialog, keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean conusmed = false;
		// Back first hides an open menu; on page 0 bookmark editing may consume it; otherwise it
		// scrolls to the content page, and if already there on a type 4 page promptAddToShelf may
		// consume it. A consumed back sets backKeyPressed, an unconsumed one closes the reader,
		// and back is always reported consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isReadMenuShown()) {
				hideReadMenu();
				conusmed = true;
			} else {
				boolean bool = false;
				if (getScrollPageIndex() == 0)
					bool = conusmed = readPageView.isBookmarkEditing();
				if (!bool) {
					conusmed = scrollToPage(1);
					if(!conusmed && readController.getPageType() == 4) {
						conusmed = ((ChapterLoader)readController).promptAddToShelf();
					}
				}
			} 
			
			if (conusmed) {
				conusmed = true;
				backKeyPressed = true;
			} else {
				if (!isReadMenuShown()) {
					closeReader();
				} else {
					hideReadMenu();
				}
				conusmed = true;
			}
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP 
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && 
				readController != null && AppConfig.volumeEnabled) {
			if (isReadMenuShown()) 
				conusmed = super.onKeyDown(keyCode, event);
			else {
				readController.hasPage(keyCode);
				conusmed = true;
			}
		} else {
			conusmed = super.onKeyDown(keyCode, event);
		}
		return conusmed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean conusmed = true;
		// The menu key hides the menu only when a ReadPageView instance exists and the menu is
		// shown; otherwise it calls showReadMenu, which still shows only on the content page.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			ReadPageView pageView = ReadPageView.getInstance();
			if (pageView != null && isReadMenuShown()) 
				hideReadMenu();
			else
				showReadMenu();
		} else {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				hideReadMenu();
			} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP 
					|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && 
					AppConfig.volumeEnabled && !isReadMenuShown()) {
				// Releases of page-turn keys are counted in stats and returned as consumed without
				// reaching super; search only hides the menu and then goes to super.
				StatHelper.incrementCount("read_page_use_volume");
				return conusmed;
			}
			conusmed = super.onKeyUp(keyCode, event);
		}
		return conusmed;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only bookUrl changes here; destroying the controller leaves readController null, so the
		// onResume that follows calls initReadController for the new URL, after the directory is
		// reset and the content page is shown.
		bookUrl = intent.getStringExtra("url");
		if (readController != null) {
			readPageView.reset();
			scrollLayout.setCurrentIndex(1);
			readController.destroy();
			readController = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (readController != null) {
			// Type 4 pages broadcast their percent text under action br_pid before the position is
			// saved and the offset updated.
			int pageType = readController.getPageType();
			if (pageType == 4) {
				Intent it = new Intent();
				it.setAction("br_pid");
				it.putExtra("pid", readController.getPercentText());
				sendBroadcast(it);
			}
			
			ReadPageView pageView = readController.getPageView();
			if (pageView != null) {
				pageView.saveCurrentPosition();
				readController.updateOffset(0, false);
			}
		}
		// Restores the system timeout read in onResume, or -1 if it was never read.
		AndroidUtils.setScreenTimeout(this, screenTimeout);
		StatHelper.reportUsage(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
				
		// Registered once per activity for five actions: time ticks, battery, phone state, page
		// mode changes and reading data changes; ReadPageReceiver tells them apart by action.
		if (pageReceiver == null) {
			IntentFilter filter = new IntentFilter();
			
			// 时间
			filter.addAction(Intent.ACTION_TIME_TICK);
			IntentFilter battery = new IntentFilter();
			battery.addAction(Intent.ACTION_BATTERY_CHANGED);
			IntentFilter telephone = new IntentFilter();
			telephone.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			
			// 翻页模式改变
			IntentFilter page_pagemode_change = new IntentFilter();
			page_pagemode_change.addAction("broadcast_pagemode_change");
			
			// 加载新的阅读数据
			IntentFilter read_data_chg = new IntentFilter();
			read_data_chg.addAction("broadcast_read_data_chg");
	
			// 注册
			pageReceiver = new ReadPageReceiver(this);
			registerReceiver(pageReceiver, filter);
			registerReceiver(pageReceiver, battery);
			registerReceiver(pageReceiver, telephone);
			registerReceiver(pageReceiver, page_pagemode_change);
			registerReceiver(pageReceiver, read_data_chg);
		}
		
		// 全屏显示
		AndroidUtils.setFullScreen(this, !isReadMenuShown());
		// 设置屏幕亮度
		if (AppConfig.systemLight) {
			AndroidUtils.setScreenBrightness(this, -1.0f);
		} else {
			if (AppConfig.dayNight == 1) {
				AndroidUtils.setScreenBrightness(this, AppConfig.nightBrightness);
			} else {
				AndroidUtils.setScreenBrightness(this, AppConfig.dayBrightness);
			}
		}
		
		// 阅读控制器为空时初始化
		if (readController != null) {
			ReadPageView pageView = readController.getPageView();
			if (pageView != null) {
				pageView.onThemeApplied(this);
				refreshReadPage();
			}
		} else {
			initReadController();
		}
		// Read before the override below so onPause can put the system value back; on failure the
		// previous value is kept.
		try {
			screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		// 设置息屏时间
		switch (UiConstants.backlightTimeStep) {
		case 0:// 1分钟
			AndroidUtils.setScreenTimeout(this, 60000);
			break;
		case 1:// 3分钟
			AndroidUtils.setScreenTimeout(this, 180000);
			break;
		case 2:// 5分钟
			AndroidUtils.setScreenTimeout(this, 300000);
			break;
		case 3:// 永不息屏
			AndroidUtils.setScreenTimeout(this, Integer.MAX_VALUE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the two keys onCreate reads back, only when a URL, a controller and its page view
		// exist; the position is saved before the keys are written.
		if (bookUrl != null && bookUrl.length() > 0 && readController != null) {
			if (readController.getPageView() != null) {
				readController.getPageView().saveCurrentPosition();
				outState.putString("lastReadBookid", readController.getBookIdText());
				outState.putInt("lastReadBookPK", readController.getBookId());
			}
		}
	}

	/**
	 * Saves the reading position now, as onPause does, before the menu leaves for the shelf.
	 */
	public final void saveReadState() {
		if (readController != null && readController.getPageView() != null) {
			readController.getPageView().saveCurrentPosition();
		}
	}

	public final boolean hideReadMenu() {
		readMenuView.setVisibility(View.GONE);
		AndroidUtils.setFullScreen(this, true);
		// Always returns false.
		return false;
	}

	public final boolean showLoadingAndRefresh() {
		// The chapter is shown: the loading dialog closes, as onPageReady holds page turns while it is up.
		removeDialogSafely(ActivityDelegate.DIALOG_LOADING_NO_DIM);
		refreshMenu();
		return false;
	}
	
	public final int getScrollPageIndex() {
		// -1 before the layout exists.
		return scrollLayout == null ? -1 : scrollLayout.getCurrentIndex();
	}
	
	public final BasePageController getReadController() {
		return readController;
	}
	
	/**
	 * 刷新菜单
	 */
	public final void refreshMenu() {
		// Only re-enables touch on the menu.
		if (readMenuView != null) 
			readMenuView.enableTouch();
	}

	/**
	 * 应用阅读主题背景
	 */
	public final void applyBackground() {
		ThemeStyle theme = ReadPageView.resolveTheme(this);
		BitmapDrawable drawable = theme.getTiledBackground();
		// The tiled background is set only when the theme provides one; the directory page gets
		// the theme only once it exists, which is not yet so during onCreate.
		if (drawable != null && scrollLayout != null) 
			scrollLayout.setBackgroundDrawable(drawable);
		
		if (readPageView != null) {
			readPageView.applyTheme(theme);
		}
	}
}
