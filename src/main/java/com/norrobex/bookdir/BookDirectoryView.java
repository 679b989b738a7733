/*
 * Shows a book's chapter directory as a scrolling list with a header row, a centred chapter-number
 * tip, and overlay views for loading, network failure and no data. For online books (type 1),
 * chapter titles and buy states arrive in ranges requested through DirDownloadManager.cacheRange.
 * onPageReady hands each result to UpdateResultTask on the UI thread, which resizes the list and
 * calls updateTitles and updateBuyStates. Whenever scrolling comes to rest, preloadChapters
 * requests the next unloaded stretch. Books of any other type are filled in one pass from the
 * static cache in onDataLoaded. Header and row clicks build a reading URL and pass it to the
 * ReadUrlCallback set with setListener.
 */
package com.norrobex.bookdir;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvirio.reader.core.model.PageState;
import com.zalratec.app.theme.ThemeStyle;
import com.download.cache.DirDownloadManager;
import com.download.cache.PageCallback;
import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.jb.azsingle.cbhhja.R;

import java.util.List;
import java.util.regex.Pattern;

public final class BookDirectoryView extends FrameLayout implements
		OnClickListener, OnScrollListener, OnItemClickListener, PageCallback {

	private final int batchSize = 12;
	ListView listView = null;
	ChapterListAdapter adapter = null;
	/**
	 * While true, the next successful UpdateResultTask schedules PostUpdateTask to scroll to
	 * currentChapter and prefetches chapters around it; PostUpdateTask then clears it.
	 */
	boolean firstLoad = true;
	/**
	 * Chapter to highlight and scroll to, parsed from onDataLoaded's string and updated on row
	 * clicks; it is -1 until one of these sets it.
	 */
	int currentChapter = -1;
	/**
	 * Last total reported by UpdateResultTask, -1 until a result arrives; a header click sends it
	 * as the chapter argument.
	 */
	int totalCount = -1;
	int bookId = 0;
	private String bookSource = "";
	/**
	 * First visible list position and row count from the last onScroll. List position 0 is the
	 * header, so each row's adapter index is one lower than its list position.
	 */
	private int firstVisible = -1;
	int visibleCount = 0;
	int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	String headText = null;
	String tailText = null;
	View tipView = null;
	private TextView positionText = null;
	RelativeLayout headerView = null;
	TextView updateChapterText = null;
	TextView updateTimeText = null;
	private LoadingView loadingView = null;
	private NotRecordView emptyView = null;
	NetFailShowView netFailView;
	private Context context = null;
	private int readMode = -1;

	private ReadUrlCallback callback;

	/**
	 * True between a non-idle scroll state and the return to idle; onScroll uses it to choose
	 * between showing the tip and scheduling its hide.
	 */
	boolean scrolling;
	/**
	 * lastScrollPos is the first visible row at the previous onScroll call; fastScroll records
	 * whether the last move jumped 8 or more rows.
	 */
	private int lastScrollPos = 0;
	private boolean fastScroll = false;
	/**
	 * Static and shared by every instance: local books are listed from cache.lines (titles) and
	 * cache.pages (positions), and row clicks pass readChapter and bookTitle, so these must be set
	 * before onDataLoaded or a click.
	 */
	public static PageState cache = new PageState();
	public static int readChapter;
	public static String bookTitle = null;
	/**
	 * Tip hide delays in milliseconds: the long one after scrolling stops, the short one during
	 * slow scrolling.
	 */
	private final int hideDelay = 1100, shortDelay = 10;
	private HideTipTask hideTipTask;
	ThemeStyle theme;
	int type;

	public BookDirectoryView(Context context, ThemeStyle theme, int bookid,
			String bookSource, int type) {
		super(context, null);
		this.context = context;
		this.theme = theme;
		this.bookId = bookid;
		this.bookSource = bookSource;
		this.type = type;
		setBackgroundColor(context.getResources().getColor(
				R.color.book_intro_bg));
		headText = context.getResources().getString(R.string.dirheadstring);
		tailText = context.getResources().getString(R.string.dirtailstring);
		listView = new ListView(getContext());
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new ChapterListAdapter(getContext(), type, bookId);
		headerView = (RelativeLayout) inflate(getContext(),
				R.layout.dir_head_layout, null);
		updateChapterText = (TextView) headerView
				.findViewById(R.id.updatechapter);
		updateTimeText = (TextView) headerView.findViewById(R.id.updatetime);
		headerView.setOnClickListener(this);
		// The header is added before the adapter is set, so it occupies list position 0 and every
		// clicked or scrolled position is one above its adapter index.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		addView(listView);
		tipView = inflate(getContext(), R.layout.dir_tip_dialog, null);
		positionText = (TextView) tipView.findViewById(R.id.progressTip);
		// The tip starts hidden, is shown during fast scrolling, and HideTipTask hides it again.
		tipView.setVisibility(GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(tipView, params);
		hideTipTask = new HideTipTask(this, (byte) 0);
		netFailView = new NetFailShowView(context);
		netFailView.setRetryListener(new RetryListener(this));
		netFailView.setVisibility(GONE);
		addView(netFailView);
		loadingView = new LoadingView(getContext());
		FrameLayout.LayoutParams loadLay = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadLay.gravity = Gravity.CENTER;
		// Unlike the failure and empty views, the loading view is not hidden here; it stays until
		// hideLoading runs.
		addView(loadingView, loadLay);
		emptyView = new NotRecordView(getContext());
		emptyView.setVisibility(GONE);
		addView(emptyView);
		// setTheme runs last because it styles the views created above.
		setTheme(theme);
	}

	/**
	 * True when pos lies in the half-open window [firstVisible, firstVisible + visibleCount), e.g.
	 * 10..17 for firstVisible 10 and 8 rows. Before the first onScroll, visibleCount is 0, so this
	 * is false for any pos.
	 */
	private boolean isInRange(int pos) {
		return pos >= firstVisible && pos < firstVisible + visibleCount;
	}

	/**
	 * Accepts only strings made entirely of ASCII digits. Null and empty strings are rejected
	 * explicitly, because the pattern alone would match an empty string.
	 */
	private static boolean isNumeric(String str) {
		if (str == null || str.equals(""))
			return false;
		return Pattern.compile("[0-9]*").matcher(str).matches();
	}

	// Requests the first run of visible chapters whose titles are not loaded yet.
	private void preloadChapters() {
		int start = firstVisible;
		int end = firstVisible + visibleCount;
		if (firstVisible > 1)
			--start;
		// Skip forward to the first in-range entry whose selected flag is still false;
		// out-of-range indexes are passed over. If every entry is loaded, start ends at end + 1
		// and nothing is requested.
		for (; start <= end; ++start) {
			if (start >= 0 && start < adapter.getCount()
					&& !adapter.getEntry(start).selected)
				break;
		}
		int stop;
		// Extend stop over unloaded or out-of-range entries up to the next loaded one or end, so
		// one request covers a single contiguous gap. Example: firstVisible 20 and 10 rows give a
		// scan of 19..30; with 19-22 loaded, 23-26 not and 27 loaded, the request is for 23 to 27.
		for (stop = start; stop < end; ++stop) {
			if (stop >= 0 && stop < adapter.getCount()
					&& adapter.getEntry(stop).selected)
				break;
		}
		if (start < stop) {
			// Chapter requests start at 1, the same first chapter reload asks for.
			if (start <= 0)
				start = 1;
			DirDownloadManager.getInstance().cacheRange(bookId + "", start,
					stop, this);
		}
	}

	/**
	 * Requests from the current chapter, or from 1 when none is known, always with an end of -1;
	 * results come back through onPageReady. The loading view is shown only when no rows exist
	 * yet, so a retry over a filled list leaves the list uncovered.
	 */
	public final void reload() {
		if (currentChapter <= 0)
			DirDownloadManager.getInstance().cacheRange(bookId + "", 1, -1,
					this);
		else
			DirDownloadManager.getInstance().cacheRange(bookId + "",
					currentChapter, -1, this);

		if (adapter.getCount() == 0)
			showLoading();
	}

	/**
	 * Called by UpdateResultTask with the failed range's start and end. The failure view appears
	 * only over an empty list (0 is VISIBLE, 8 is GONE). Each not-yet-loaded entry of the range
	 * gets its chapter number followed by the error string and stays unloaded, so preloadChapters
	 * will ask for it again.
	 */
	public final void showLoadError(int count, int total) {
		if (adapter.getCount() == 0)
			netFailView.setVisibility(0);
		else
			netFailView.setVisibility(8);
		for (int i = 0; i < total; i++) {
			DirectoryItem item = adapter.getEntry(i + count - 1);
			if (item != null && !item.selected) {
				item.chapterTitle = item.chapterIndex
						+ " - "
						+ getResources().getString(R.string.direrrorstring);
				item.selected = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Writes titles into rows starting at adapter index start - 1, one per list element, and marks
	 * each row as loaded through its selected flag. stop bounds the element count, and elements
	 * beyond the list or rows beyond the adapter are skipped. Example: start 21 with ten titles
	 * fills indexes 20..29. A null list changes nothing.
	 */
	public final void updateTitles(int start, int stop, List list) {
		if (list != null) {
			int z = start - 1;
			for (int i = 0; i < stop; i++) {
				if (i >= list.size() || i + z >= adapter.getCount())
					continue;
				String title = (String) list.get(i);
				DirectoryItem entry = adapter.getEntry(i + z);
				entry.chapterTitle = title;
				entry.selected = true;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onPageReady(int status, String chapters, int total,
			int start, int stop, List titles, List flags, String modifyTime) {
		// Results may arrive on another thread, so the update is posted with runOnUiThread, which
		// requires the context to be an Activity. Results for a different book id are dropped.
		if (chapters.equals(bookId + ""))
			((Activity) getContext()).runOnUiThread(new UpdateResultTask(this,
					status, start, stop, total, modifyTime, titles, flags));
	}

	public final void setListener(ReadUrlCallback callback) {
		this.callback = callback;
	}

	/**
	 * A null theme leaves the current view styling and only resets the adapter's theme, which
	 * redraws the rows.
	 */
	public final void setTheme(ThemeStyle theme) {
		this.theme = theme;
		if (theme != null && theme.getTiledBackground() != null) {
			netFailView.setBackgroundDrawable(theme.getTiledBackground());
			netFailView.setTextColor(theme.dirTextColor);
		}
		if (theme != null) {
			emptyView.setTextColor(theme.dirTextColor);
			emptyView.setIconDrawable(theme.dirNoData);
		}
		if (theme != null && theme.getTiledBackground() != null) {
			setBackgroundDrawable(theme.getTiledBackground());
		}
		if (theme != null && headerView != null) {
			headerView.setBackgroundResource(theme.dirItemSelectorRes);
		}
		if (theme != null) {
			updateChapterText.setTextColor(theme.dirSelectColor);
			updateTimeText.setTextColor(theme.dirSelectColor);
		}
		adapter.setTheme(theme);
	}

	/**
	 * Entry point once the book is known. data is the current chapter as a digit string; anything
	 * else leaves currentChapter unchanged. firstLoad is reset so the next online result
	 * repositions the list.
	 */
	public final void onDataLoaded(Object data) {
		firstLoad = true;
		if (type == 1) {
			if (data != null && data instanceof String && data instanceof String) {
				if (isNumeric((String) data)) {
					currentChapter = Integer.parseInt((String) data);
					adapter.setSelectedId(currentChapter);
					// When the chapter is already on screen, no repositioning is needed, so
					// firstLoad is cleared and PostUpdateTask will not be scheduled.
					if (!isInRange(currentChapter))
						listView.post(new SelectCurrentTask(this));
					else {
						firstLoad = false;
					}
					adapter.notifyDataSetChanged();
				}
			}
			reload();
			if (theme == null)
				showLoading();
		} else {
			// Local books have no update header: both texts get zero height and the header is
			// hidden.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 0);
			updateChapterText.setLayoutParams(lp);
			updateTimeText.setLayoutParams(lp);
			headerView.setVisibility(8);

			if (data != null && data instanceof String) {
				String order = (String) data;
				if (isNumeric(order)) {
					currentChapter = Integer.parseInt(order);
					adapter.setSelectedId(currentChapter);
				}
			}
			// Rebuild the rows from the static cache. Each local row is marked loaded, with
			// position 1 and a zero-based chapterIndex, unlike the 1-based online rows.
			adapter.getItems().clear();
			List titleList = cache.lines;
			List pageList = cache.pages;
			if (titleList != null) {
				int size1 = pageList.size();
				int size2 = titleList.size();
				// Page positions are copied only when the page list is exactly as long as the
				// title list; otherwise lastPosition keeps its default.
				boolean enablePage = size1 == size2 ? true : false;
				int size = titleList.size();
				for (int i = 0; i < size; i++) {
					DirectoryItem add = new DirectoryItem();
					add.position = 1;
					add.chapterIndex = i;
					add.chapterTitle = (String) titleList.get(i);
					add.selected = true;
					adapter.getItems().add(add);
					if (enablePage)
						add.lastPosition = ((Integer) pageList.get(i))
								.intValue();
				}
			}

			if (!isInRange(currentChapter))
				listView.postDelayed(new DelayedSelectTask(this), 50L);
			if (adapter.getCount() <= 0)
				emptyView.setVisibility(0);
			adapter.notifyDataSetChanged();
		}
	}

	public final void showLoading() {
		loadingView.setVisibility(0);
	}

	/**
	 * Uses the same index mapping as updateTitles. Each value becomes the row's position, which
	 * the adapter shows as an icon (2 or 3) or as no icon (1).
	 */
	public final void updateBuyStates(int start, int stop, List buyStates) {
		for (int i = 0; i < stop; i++) {
			int z = start + i - 1;
			if (z >= adapter.getCount() || i >= buyStates.size())
				continue;
			DirectoryItem entry = adapter.getEntry(z);
			entry.position = ((Integer) buyStates.get(i)).intValue();
		}
		adapter.notifyDataSetChanged();
	}

	public final void hideLoading() {
		loadingView.setVisibility(8);
	}

	public final void showEmpty() {
		emptyView.setVisibility(0);
	}

	/**
	 * Marks rows as unloaded so preloadChapters requests them again, keeping a window around the
	 * page that holds firstVisible. With pageId 100 and 500 rows, the window is 70..159. Rows
	 * 0..70 lose the flag unless their position is 1. The scan then skips position-1 rows from 70,
	 * and every row from the first other row (or from 160 if there is none) to the end loses the
	 * flag.
	 */
	public final void refreshVisibleState() {
		int pageId = DirDownloadManager.getInstance().startItemOf(firstVisible);
		int start = pageId - 30;
		int stop = pageId + 60;
		if (start < 0)
			start = 0;
		if (stop > adapter.getCount())
			stop = adapter.getCount();
		for (int i = 0; i <= start; i++) {
			DirectoryItem item = adapter.getEntry(i);
			if (item != null && item.position != 1)
				item.selected = false;
		}
		for (; start < stop; start++) {
			DirectoryItem item = adapter.getEntry(start);
			if (item == null || 1 == item.position)
				continue;
			break;
		}

		for (; start < adapter.getCount(); start++) {
			DirectoryItem item = adapter.getEntry(start);
			if (item != null)
				item.selected = false;
		}
	}

	/**
	 * Fixes the read mode passed into every URL the click handlers build; it is -1 until this is
	 * called.
	 */
	public final void setReadMode() {
		readMode = 3;
	}

	public final void refresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public final void onClick(View clickView) {
		// A header click opens the book at totalCount, passed where a row click passes the chapter
		// index. Type 0 uses the book id as the shelf id; other types look the book up in
		// BookStore and add it when it is absent.
		if (clickView == headerView) {
			long shelfId;
			if (type == 0) {
				shelfId = bookId;
			} else {
				BookRecord record = BookStore.getInstance().findCurrentBook(
						bookId);

				if (record != null) {
					shelfId = record.shelfId;
				} else {
					shelfId = BookStore.getInstance().addBookOfType(bookId,
							bookSource, AppConfig.getUserId(), 8);
				}
			}
			String atcionUrl = BookReadActivity.buildBookUrl(4009, bookId, shelfId, bookSource, totalCount,
					0, readMode);
			callback.onReadUrl(atcionUrl);
		}
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int pos,
			long id) {
		// pos counts the header as 0, so rows are read at pos - 1 below and pos 0 is rejected in
		// each branch.
		if (callback == null || pos > adapterView.getCount() || pos < 0)
			return;
		// For types other than 0, this lookup may add the book to the store even when a later
		// check returns early.
		long shelfId;
		if (type == 0) {
			shelfId = bookId;
		} else {
			BookRecord record = BookStore.getInstance().findCurrentBook(bookId);
			if (record != null) {
				shelfId = record.shelfId;
			} else {
				shelfId = BookStore.getInstance().addBookOfType(bookId,
						bookSource, AppConfig.getUserId(), 8);
			}
		}
		String actionUrl = null;
		if (type == 1) {
			if (pos > adapterView.getCount() || pos <= 0)
				return;
			DirectoryItem bookItem = adapter.getEntry(pos - 1);
			currentChapter = bookItem.chapterIndex;
			adapter.setSelectedId(currentChapter);
			hideLoading();

			actionUrl = BookReadActivity.buildBookUrl(4009, bookId, shelfId, bookSource, bookItem.chapterIndex, 0,
					readMode);
			callback.onReadUrl(actionUrl);
		} else if (type == 0) {
			if (pos > adapterView.getCount() || pos <= 0)
				return;
			DirectoryItem ocbBook = adapter.getEntry(pos - 1);
			currentChapter = ocbBook.chapterIndex;
			adapter.setSelectedId(currentChapter);
			int positon = 0;
			// A lastPosition of -1 falls back to a start position of 0.
			if (ocbBook.lastPosition != -1)
				positon = ocbBook.lastPosition;
			hideLoading();
			actionUrl = BookReadActivity.buildReadUrl(shelfId, bookTitle,
					readChapter, ocbBook.chapterIndex, -1,
					2, positon, -2.0F);
			callback.onReadUrl(actionUrl);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Acts only when the first visible row changes. A jump of 8 or more rows since the
		// previous call counts as fast scrolling.
		if (firstVisibleItem != firstVisible) {
			if (Math.abs(firstVisibleItem - lastScrollPos) >= 8)
				fastScroll = true;
			else
				fastScroll = false;
			lastScrollPos = firstVisibleItem;
			firstVisible = firstVisibleItem;
			visibleCount = visibleItemCount;
			// The tip shows the chapter at the start of each ten-row block. Example:
			// firstVisibleItem 37 gives block 30 and adapter index 29 (because of the header
			// offset), which for an online book is chapter 30.
			int firstItem = (firstVisibleItem / 10) * 10;
			DirectoryItem item = null;
			if (firstItem > 0)
				item = (DirectoryItem) adapter.getEntry(firstItem - 1);
			else
				item = adapter.getEntry(0);
			if (item != null) {
				int chapterIndex = ((DirectoryItem) item).chapterIndex;
				positionText.setText(chapterIndex + "");
			}
			// During a gesture, a fast jump shows the tip while a slow one hides it after 10 ms.
			// removeCallbacks runs first so only one hide is ever pending.
			if (scrolling) {
				if (fastScroll)
					tipView.setVisibility(VISIBLE);
				else {
					listView.removeCallbacks(hideTipTask);
					listView.postDelayed(hideTipTask, shortDelay);
				}
			} else {
				// Outside a gesture, the tip hides after 1100 ms, and when the list is idle the
				// missing titles are requested.
				scrolling = false;
				listView.removeCallbacks(hideTipTask);
				listView.postDelayed(hideTipTask, hideDelay);
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
					preloadChapters();
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolling = true;
		this.scrollState = scrollState;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			scrolling = false;
			listView.removeCallbacks(hideTipTask);
			listView.postDelayed(hideTipTask, hideDelay);
			preloadChapters();
		} else {
			if (fastScroll)
				tipView.setVisibility(VISIBLE);
			else {
				listView.removeCallbacks(hideTipTask);
				listView.postDelayed(hideTipTask, shortDelay);
			}
		}
	}
}
