/*
 * Hosts the introduction page of one book as a BookIntroLayout. The book comes from the intent's
 * BOOKINFO_KEY parcelable or, failing that, its non-zero bookid. One BookBuyReceiver, registered
 * for broadcast_buy and br_pid, updates bookView and pendingPid. onResume applies pendingPid.
 * getStatKey reports the view's counters and resets them.
 */
package com.norrobex.introduction;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import com.norrobex.BaseActivity;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.stat.StatHelper;

public class BookIntroductionActivity extends BaseActivity {
	// 书籍view
	BookIntroLayout bookView = null;

	int pageNum = 0;

	String pendingPid = null;

	// 加入书架广播接收
	private BroadcastReceiver receiver;

	@Override
	public final int getPageId() {
		return -1013;
	}

	/**
	 * Each call reports the counts collected since the previous call, because resetCounters clears
	 * them after they are read.
	 */
	@Override
	public final String getStatKey() {
		if (bookView == null) {
			return StatHelper.buildEmptyLine();
		}
		final BookIntroLayout view = bookView;
		int bookId = view.bookId;
		int countShow = view.pageCount;
		int countDetail = view.detailCount;
		int countRec = view.recCount;
		int countRead = view.readCount;
		int countDown = view.buyCount;
		int countAdd = view.addShelfCount;
		view.resetCounters();
		return StatHelper.formatCounts(bookId, countShow, countDetail, countRec, countRead, countDown, countAdd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Parcelable bookInfo = intent.getParcelableExtra("BOOKINFO_KEY");
		int bookId = intent.getIntExtra("bookid", 0);
		pageNum = intent.getIntExtra("pageNum", 0);

		// The same receiver is registered under two filters. The single unregisterReceiver in
		// onDestroy removes both registrations.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("broadcast_buy");
			IntentFilter pidFilter = new IntentFilter();
			pidFilter.addAction("br_pid");
			receiver = new BookBuyReceiver(this);
			registerReceiver(receiver, intentFilter);
			registerReceiver(receiver, pidFilter);
		}
		BookInfo bInfo = null;
		// With only an id, a BookInfo with empty name and author is built. The last constructor
		// argument is 0 here and 1 when a full BookInfo arrives.
		if (bookInfo == null && bookId != 0) {
			bInfo = new BookInfo(bookId, "", "");
			bookView = new BookIntroLayout(this, bInfo, pageNum, 0);
			setContentView(bookView);
			bookView.setBookName(null);
		} else if (bookInfo != null) {
			bookView = new BookIntroLayout(this, bookInfo, pageNum, 1);// 书籍view
			setContentView(bookView);
			bookView.setBookName(null);
		} else {
			// Neither extra was given, so the activity closes.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies a pid received by broadcast, or null if none arrived. Clearing it afterwards
		// means each pid is applied only once.
		bookView.setBookName(pendingPid);
		pendingPid = null;
	}
}
