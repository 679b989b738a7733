/*
 * When a touch on the scroller ends or is cancelled, switches the more-button image to point
 * toward the side that can still scroll, and only when the content is wider than the scroll view.
 * Returning false leaves the event to the view's own scrolling.
 */
package com.norrobex.view;

import android.view.MotionEvent;
import android.view.View;

import com.jb.azsingle.cbhhja.R;

final class MoreScrollTouchListener implements View.OnTouchListener {
	final ScrollableLayoutWithBtnMore moreLayout;
	MoreScrollTouchListener(ScrollableLayoutWithBtnMore more) {
		moreLayout = more;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
		if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
			if (moreLayout.scrollView.getWidth() < moreLayout.contentLayout.getWidth()) { 
				// Example: a 300 px view, 500 px content and scrollX 200 reach the right end and
				// show the left image; scrollX 0 shows the right image; positions in between keep
				// the current image.
				if (moreLayout.scrollView.getWidth() + moreLayout.scrollView.getScrollX() == moreLayout.contentLayout
						.getWidth()) {
					moreLayout.moreButton
							.setImageResource(R.drawable.readmenu_theme_left_more);
				} else if (moreLayout.scrollView.getScrollX() == 0) {
					moreLayout.moreButton
							.setImageResource(R.drawable.readmenu_theme_right_more);
				}
			}
		}
		return false;
	}
}
