/*
 * Forwards two broadcasts to its BookIntroductionActivity. A broadcast_buy whose url carries the
 * bookid of the book on screen adds that book to the shelf. A br_pid stores a pid, which the
 * activity applies on its next onResume.
 */
package com.norrobex.introduction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrobex.image.ParamUtil;

final class BookBuyReceiver extends BroadcastReceiver {
	final BookIntroductionActivity activity;

	BookBuyReceiver(BookIntroductionActivity bookintroductionactivity) {
		super();
		activity = bookintroductionactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("broadcast_buy".equals(action)) {
			int i = ParamUtil.getIntParam(intent.getStringExtra("url"), "bookid");
			// The null check covers a broadcast that arrives before the activity has built its
			// book view.
			if (activity.bookView != null && activity.bookView.bookId == i) {
				activity.bookView.addToShelf();
			}
		} else if ("br_pid".equals(action)) {
			activity.pendingPid = intent.getStringExtra("pid");
		}
	}
}
