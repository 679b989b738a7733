/*
 * Builds a book detail screen with a title bar, a tab strip and a horizontal pager. The pager
 * holds an introduction page, a directory page and, unless the channel is "go", a comment page. On
 * construction the layout sends requests 4015 and 4031 for the book. The layout receives every
 * network callback and posts Runnables to the UI thread, which update its package-visible fields.
 * Tab changes arrive through onIndexChanged, which counts visits, records the tab in actionType
 * and loads data lazily. recLoaded and bookInfoLoaded decide whether returning to the first tab
 * reloads.
 */
package com.norrobex.introduction;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.bookdir.BookDirectoryView;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.image.ScreenUtil;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.OnIndexChangedListener;
import com.norrobex.view.OnPageSelectedListener;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class BookIntroLayout extends LinearLayout implements RequestCallback, OnIndexChangedListener, OnPageSelectedListener {
	private TextView countText;
	private NavigationView navView = null;
	private HorizonScrollLayout horizonLayout = null;
	private TitleTopView titleView;
	BookIntroductionView pageView;
	ListViewFrame listFrame;
	ListViewExt listView;
	BookDirectoryView bookDirView;
	NetFailShowView netFailView;
	BookCommentView commentView;
	BookCommentAdapter adapter;
	/**
	 * ResponseHandleRunnable sets these flags when the 4015 and 4031 responses are handled. While
	 * either flag is false, showing tab 0 sends both requests again.
	 */
	boolean recLoaded;
	boolean bookInfoLoaded;
	/**
	 * Holds the current tab index. The constructor's value picks the page that setBookName jumps
	 * to, and onIndexChanged overwrites it.
	 */
	int actionType;
	/**
	 * Read by ErrorDisplayRunnable: 0 calls showNetFail(true), 1 calls showNetFail(false), and any
	 * other value calls neither.
	 */
	int errorMode;
	/**
	 * Per-tab visit counters that onIndexChanged increments. pageCount starts at 1, and
	 * resetCounters restores all six counters to their starting values.
	 */
	int pageCount;
	int detailCount;
	int recCount;
	int readCount;
	int buyCount;
	int addShelfCount;
	private Object info;
	/**
	 * Set to -1 when info is neither a BookInfo nor a RecInfo.
	 */
	int bookId;
	Context context;

	public BookIntroLayout(Context context, Object obj, int actionType, int errorMode) {
		super(context);
		countText = null;
		bookDirView = null;
		recLoaded = false;
		bookInfoLoaded = false;
	    this.actionType = 0;
		info = null;
		this.errorMode = -1;
		pageCount = 1;
		detailCount = 0;
		recCount = 0;
		readCount  = 0;
		buyCount  = 0;
		addShelfCount  = 0;
		info = obj;
        this.context = context;
        this.actionType = actionType;
        this.errorMode = errorMode;
        String name = null;
        // The title and book id come from whichever info type was passed, and the cover starts
        // loading here when one exists.
        if ((info instanceof BookInfo)) {
        	BookInfo bookInfo = (BookInfo)info;
        	name = bookInfo.getBookName();
        	bookId = bookInfo.getBookId();
        	if (bookInfo.getCover() != null) {
				bookInfo.getCover().load();
			}
        } else if ((info instanceof RecInfo)) {
        	RecInfo recInfo = (RecInfo)info;
        	name = recInfo.getBookName();
        	bookId = recInfo.getBookId();
        	if (recInfo.getCover() != null) {
				recInfo.getCover().load();
			}
        } else {
        	bookId = -1;
        }
        setOrientation(VERTICAL);
		titleView = new TitleTopView(this.context, null);
		titleView.setTitle(name);
		titleView.getBackLayout().setOnClickListener(new BackClickListener(this));
	    addView(titleView, new LayoutParams(-1, -2));
	    navView = new NavigationView(getContext(), null);
	    countText = new TextView(getContext());
	    countText.setBackgroundResource(R.drawable.slide_toptext_bg);
	    // The badge gets 1 dp of horizontal padding and stays hidden until showCount receives a
	    // positive number.
	    int i = ScreenUtil.dpToPx(getContext(), 1.0F);
	    countText.setPadding(i, 0, i, 0);
	    countText.setText("10");
	    countText.setSingleLine(true);
	    countText.setTextColor(-1);
	    countText.getPaint().setTextSize(getResources().getDimension(R.dimen.slider_toptextsize));
	    countText.setVisibility(View.GONE);
	    FrameLayout frameLayout = new FrameLayout(getContext());
	    frameLayout.addView(navView, -1, -2);
	    android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
	    // Gravity 3 is left. The badge sits five sixths of the way across the screen plus the
	    // navigation text size; for example, a 1080 px width gives 900 px plus that dimension.
	    layoutParams.gravity = 3;
		layoutParams.leftMargin = (int) ((ScreenUtil.screenWidth - ScreenUtil.screenWidth/6f) + getResources().getDimension(R.dimen.navigation_textsize));
		layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.navigation_textsize) / 2f);
		addView(frameLayout, -1, -2);
		List<String> titleNames = new ArrayList<String>();
		titleNames.add("简介");
		titleNames.add("目录");
		// The comment title and badge are added only off the "go" channel, matching the comment
		// page added further down, so tab titles and pages stay aligned.
		if (!AppConfig.getChannel().equals("go")) {
			frameLayout.addView(countText, layoutParams);
			titleNames.add("评论");
		}
		navView.setNavigationListener(this);
		navView.setTitles(titleNames);
		horizonLayout = new HorizonScrollLayout(getContext(), null);
	    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, -1);
	    horizonLayout.setBackgroundColor(context.getResources().getColor(R.color.fragment_bg_color));
	    addView(horizonLayout, layoutParams1);
	    horizonLayout.setOnIndexChangedListener(this);
	    horizonLayout.setOnScrollChangedListener(navView);
	    pageView = new BookIntroductionView(this.context, info, this);
	    bookDirView = new BookDirectoryView(this.context, null, bookId, name, 1);
	    bookDirView.setListener(new ReaderOpenListener(this));
	    listFrame = new ListViewFrame(this.context);
	    commentView = new BookCommentView(this.context, bookId);
	    listView = new ListViewExt(this.context);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new BookCommentAdapter(this.context, listView, bookId, this);
	    listView.setDividerHeight(0);
	    listView.setCacheColorHint(0);
	    listView.setAdapter(adapter);
	    listFrame.addContent(listView);
	    // The comment list stays in the loading state until a response or failure replaces it.
	    listFrame.setLoading(true);
	    commentView.addContent(listFrame);
	    netFailView = new NetFailShowView(this.context);
	    netFailView.setRetryListener(new RetryListener(this));
	    horizonLayout.addView(pageView);
	    horizonLayout.addView(bookDirView);
	    if (!AppConfig.getChannel().equals("go")) {
	    	horizonLayout.addView(commentView);
	    }
	    bookDirView.showLoading();
	    loadBookData(bookId);
	}
	
	/**
	 * Requests page 1 of 4020 only while the adapter is empty, so revisiting the tab does not
	 * fetch again. The reply arrives through onResponse.
	 */
	private void requestListIfEmpty() {
		if (adapter.getCount() <= 0) {
			NetRequest request = new NetRequest(4020);
			request.setCallback(this);
			request.putParam("bookid", bookId);
			request.putParam("pn", 1);
			RequestManager.getInstance().execute(request);
		}
	}
	
	final void resetCounters() {
		pageCount = 1;
		detailCount = 0;
		recCount  = 0;
		readCount  = 0;
		buyCount  = 0;
		addShelfCount  = 0;
	}
	
	/**
	 * Shows the intro progress indicator and sends two independent requests for book i. Replies
	 * can arrive in either order; ResponseHandleRunnable tells them apart by the funid in each
	 * response.
	 */
	public final void loadBookData(int i) {
		if (pageView != null) {
			pageView.progressView.setVisibility(View.VISIBLE);
		}
		NetRequest request = new NetRequest(4015);
		request.putParam("bookid", i);
		request.setCallback(this);
		RequestManager.getInstance().execute(request);
		NetRequest request2 = new NetRequest(4031);
		request2.putParam("bookid", i);
		request2.setCallback(this);
		RequestManager.getInstance().execute(request2);
	}
	
	@Override
	public final void onIndexChanged(int index, int prevIndex) {
		if ((info instanceof BookInfo)) {
        	BookInfo bookInfo = (BookInfo)info;
        	bookId = bookInfo.getBookId();
        } else if ((info instanceof RecInfo)) {
        	RecInfo recInfo = (RecInfo)info;
        	bookId = recInfo.getBookId();
        }
        if (index == 0) {
        	pageCount++;
			pageView.invalidate();
			pageView.checkTip();
			commentView.hideKeyboard();
			// Reloads only if one of the two book responses has not been handled yet.
			if (!recLoaded || !bookInfoLoaded) {
				loadBookData(bookId);
			}
        } else if (index == 1) {
        	detailCount++;
        	bookDirView.refresh();
        	commentView.hideKeyboard();
        } else if (index == 2) {
        	recCount++;
        	requestListIfEmpty();
        }
        actionType = index;
	}
	
	@Override
	public final void onNoNetwork(NetRequest request) {
		int funId = request.getFunId();
		if (4020 == funId) {
			if (adapter.getCount() <= 0) {
				((Activity) getContext()).runOnUiThread(new NetFailShowRunnable(this));
			} else {
				((Activity) getContext()).runOnUiThread(new AdapterRefreshRunnable(this));
			}
		} else if (4009 == funId) {
			((Activity) getContext()).runOnUiThread(new NetErrorToastRunnable(this));
		} else if (4031 == funId) {
			((Activity) getContext()).runOnUiThread(new ErrorDisplayRunnable(this));
		}
	}
	
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse res) {
		((Activity)getContext()).runOnUiThread(new ResponseHandleRunnable(this, res));
	}
	
	/**
	 * Sizes pages to the screen width and jumps to the actionType page. It then passes the name to
	 * the directory view and refreshes the shelf state; it also loads the list right away if that
	 * page is the comment tab.
	 */
	public final void setBookName(String bookName) {
		horizonLayout.setPageWidth((int) ScreenUtil.screenWidth);
		horizonLayout.quickScrollToPage(actionType);
		bookDirView.onDataLoaded(bookName);
		pageView.refreshShelfState();
		if (actionType == 2 ) {
			requestListIfEmpty();
		}
	}
	
	@Override
	public final boolean isDisabled() {
		return false;
	}
	
	protected final Activity getActivity() {
        return (Activity)getContext();
    }
	
	/**
	 * Values of zero or less leave the badge untouched. For example, 123456 shows "10W+" and 500
	 * shows "500".
	 */
	public final void showCount(int i) {
		if (i > 0) {
			 countText.setVisibility(View.VISIBLE);
			 if (i > 99999) {
				 countText.setText("10W+");
			 } else if (i > 0) {
				 countText.setText("" +i);
			 }
		}
	}
	
	@Override
	public final void onError(NetRequest request) {
        // Treats general errors the same way as a missing network.
        onNoNetwork(request);
	}
	
	public final void setTitle(String bookName) {
		titleView.setTitle(bookName);
	}
	
	/**
	 * Rebuilds the shelf id collection and marks net books for upload. It then updates the intro
	 * and directory views to the in-shelf state and always returns 1.
	 */
	public final int addToShelf() {
		BookshelfManager.getInstance().collectBookIds(AppConfig.bookshelfShowType);
		BookshelfManager.getInstance().setUploadNetBook(true);
		pageView.setPurchased();
		pageView.markInShelf();
		bookDirView.refreshVisibleState();
		return 1;
	}
	
	@Override
	public final void onFinish(NetRequest request) {
	}
	
	@Override
	public final void onPageSelected(int index) {
		horizonLayout.quickScrollToPage(index);
	}
	
	public final int getActionType() {
		return actionType;
	}
}
