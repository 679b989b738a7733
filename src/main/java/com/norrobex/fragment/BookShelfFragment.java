/*
 * Shows the bookshelf screen: a book list with a banner header, wrapped in a sliding side menu,
 * and keeps it in step with the server. refreshUserData asks for page 1 of the server shelf
 * (request 4458). Each BookBagListResponse is handed to BookListUpdater on the UI thread, which
 * chains the remaining pages and then calls requestBookInfo (request 4456). That response sets
 * synced, raises unread counts and runs BookShelfRefresher to rebind the adapter. The synced flag
 * stops repeat book-info requests until BookListUpdater clears it.
 */
package com.norrobex.fragment;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookshelf.BookItem;
import com.norrobex.bookshelf.BookShelfBannerView;
import com.norrobex.bookshelf.BookShelfSync;
import com.norrobex.bookshelf.BookShelfTopView;
import com.norrobex.bookshelf.BookshelfAdapter;
import com.norrobex.bookshelf.BookshelfListener;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookBagListResponse;
import com.norrobex.protocol.response.NewestListResponse;
import com.norrobex.protocol.data.MenuItem;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;
import com.norrobex.request.RequestCallback;
import com.norrobex.slidemenu.SlideMenuView;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

public final class BookShelfFragment extends com.norrobex.fragment.BaseFragment implements
		BookshelfListener, ShowTypeListener, RequestCallback {
	
	private ListView listView = null;
	BookshelfAdapter adapter = null;
	BookShelfBannerView bannerView = null;
	BookShelfTopView topView = null;
	
	protected SlideMenuView menuHelper = null;
	protected boolean sideMenuVisible = true;
	boolean refreshing = false;
	private String lastUserId = null;
	private SlidingMenu slidingMenu;
	boolean synced = false;
	private Activity activity2;
	
	@Override
	protected final View createView(Activity activity) {
		// The base view is created first, then the shelf layout is built on top of it.
		super.createView(activity);
		View content = LayoutInflater.from(activity).inflate(R.layout.book_shelf, null, false);
		topView = (BookShelfTopView)(content.findViewById(R.id.topview));
		topView.setListener(this);
		topView.setFragment(this);
		listView = (ListView)content.findViewById(R.id.bookShelf);
        listView.setDivider(null);
        bannerView = new BookShelfBannerView(activity, null);
        listView.addHeaderView(bannerView);
        adapter = new BookshelfAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        // The adapter is already set at this point, so shelf responses triggered by this call have
        // an adapter to fill.
        refreshUserData();
        topView.updateMsgHint();
        
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        menuHelper = new SlideMenuView(activity, slidingMenu);
        slidingMenu.a(content);
        slidingMenu.b(menuHelper);
        slidingMenu.j();
        slidingMenu.i();
        slidingMenu.g();
        slidingMenu.k();
        slidingMenu.h();
        menuHelper.setShowTypeListener(this);
        boolean show = sideMenuVisible;
        if (show) {
        	slidingMenu.a(1);
        } else {
        	slidingMenu.a(2);
        }
		// The sliding menu, not the inflated content, becomes the fragment's root view, because
		// the content was placed inside it above.
		return slidingMenu;
	}
	
	public BookShelfFragment(Activity activity) {
		super(activity);
		view = createView(activity);
		activity2 = activity;
	}
	
	@Override
	public final int getPageId() {
		return -88;
	}

	protected final void requestBookInfo(String ids) {
		// The request is sent only before the first NewestListResponse, or while the upload flag
		// is set.
		if (!synced || BookshelfManager.isUploadNetBook()) {
			NetRequest request = new NetRequest(4456);
			request.putPostParam("bookids", ids);
			request.setCallback(this);
			request.execute();
		}
	}
	
	@Override
	public final void init() {
		super.init();
		String ids = BookshelfManager.getInstance().collectBookIds(AppConfig.bookshelfShowType);
		List<BookItem> books = BookshelfManager.getInstance().getBooks();
		adapter.setBooks(books);
		// Sync starts on the same list that was just bound to the adapter.
		new BookShelfSync(books, adapter, activity2).syncAll();
		requestBookInfo(ids);
		bannerView.loadData();
		menuHelper.refreshIcons();
		menuHelper.refreshProgress();
	}
	
	protected final void setMenuEnabled(boolean enabled) {
		if (menuHelper != null) {
			menuHelper.setUpdatePointVisible(enabled);
		}
	}
	
	@Override
	public final boolean isFullscreen() {
		return false;
	}
	
	@Override
	public final void onRefresh() {
		// Returns early when no activity is attached, because the cast below needs one.
		if (activity == null) {
			return;
		}
		BookFragmentActivity mainActivity = (BookFragmentActivity) activity;
		// The sliding menu is touched only when the activity's exit-confirm flag is set.
		if (mainActivity.exitConfirmEnabled) {
			if (!slidingMenu.f()) {
				slidingMenu.d();
			}
		}
	}

	@Override
	public final void onDataChanged() {
		BookFragmentActivity mainActivity = (BookFragmentActivity) activity;
		mainActivity.showActivityPage();
	}
	
	@Override
	public final void onEdit() {
		BookFragmentActivity mainActivity = (BookFragmentActivity) activity;
		mainActivity.showBookCity();
		StatHelper.incrementCount("bs_BC");
	}
	
	@Override
	public final void onError(NetRequest request) {
		onNoNetwork(request);
	}

	@Override
	public final void onFinish(NetRequest request) {
		
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		// A failed shelf-page request clears lastUserId, so the next refreshUserData call retries
		// for the same user. onError comes here as well.
		if ((request.getFunId()) == 4458) {
			lastUserId = null;
		}
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		// A null response is ignored, and so is any type other than the two handled below.
		if (response == null) {
			return;
		}
		if (response instanceof BookBagListResponse) {
			// runOnUiThread runs the updater at once when already on the UI thread, and otherwise
			// posts it, because it touches the adapter.
			activity.runOnUiThread(new BookListUpdater(this, response));
		} else if (response instanceof NewestListResponse) {
			synced = true;
			NewestListResponse newBookList = (NewestListResponse) response;
			List<MenuItem> menuList = newBookList.getMenuList();
			List<BookItem> books = BookshelfManager.getInstance().getBooks();
			// For each update entry, the first book with the same id and a lower unread count is
			// raised to the entry's count, and the search stops. For example, unread 2 and update
			// 5 becomes 5 and is stored. Unread 5 and update 3 stays 5, and the search goes on.
			for (MenuItem item : menuList) {
				for (BookItem book : books) {
					if (book.getBookId() == item.getBookId() && book.getUnreadCount() < item.getUpdateCount()) {
						book.setUnreadCount(item.getUpdateCount());
						BookStore.getInstance().updateCoverLoadState(item.getBookId()+"", item.getUpdateCount());
						break;
					}
				}
			}
			activity.runOnUiThread(new BookShelfRefresher(this));
		}
	}

	// Requests one page of the user's bookshelf stored on the server.
	protected final void requestPage(int page) {
		NetRequest request = new NetRequest(4458);
		request.putPostParam("pn", page+"");
		request.setCallback(this);
		// The page number is sent as a string post parameter named "pn".
		RequestManager.getInstance().execute(request);
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed only to leave the adapter's edit mode. Otherwise it returns false, so
		// the caller handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BookshelfAdapter adapter = this.adapter;
			if (adapter != null) {
				if (adapter.isEditMode()) {
					adapter.setEditMode(false);
					handled = true;
				}
			}
		}
		return handled;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (slidingMenu != null) {
				if (slidingMenu.f()) {
					slidingMenu.e();
				} else {
					slidingMenu.d();
				}
			}
			// The menu key is always reported as handled, even when no sliding menu exists.
			handled = true;
		}
		return handled;
	}
	
	public final SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
	
	public final SlideMenuView getMenuHelper() {
		return menuHelper;
	}
	
	public final boolean isMenuOpen() {
		return slidingMenu.f();
	}
	
	public final void refreshUserData() {
		// Fetching starts only for a non-empty user id that differs from the last one fetched. For
		// example, with lastUserId null, user "u1" and the download flag set, lastUserId becomes
		// "u1" and page 1 is requested. A second call for "u1" does nothing.
		if ((lastUserId == null || !lastUserId.equals(AppConfig.getUserId()))
				&& AppConfig.getUserId() != null && AppConfig.getUserId().length() != 0) {
			boolean needRefresh = BookshelfManager.isDownloadNetBook();
			if (needRefresh) {
				lastUserId = AppConfig.getUserId();
				requestPage(1);
			}
		}
	}

	@Override
	public final void setShowType(int type) {
		// The chosen type is kept globally, saved under "bs_show_type", and also drives the top
		// view's title mode.
		AppConfig.bookshelfShowType = type;
		BookshelfManager.getInstance().collectBookIds(type);
		List<BookItem> books = BookshelfManager.getInstance().getBooks();
		adapter.setBooks(books);
		LocalSettings localSettings = LocalSettings.getInstance();
		localSettings.putInt("bs_show_type", AppConfig.bookshelfShowType);
		topView.setTitleMode(AppConfig.bookshelfShowType);
	}
}
