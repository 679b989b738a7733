/*
 * Gesture callbacks for ScrollViewExt. Down and scroll events are reported as handled, while
 * flings, single taps and long presses are not.
 */
package com.norrobex.introduction;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ScrollViewExt scrollView;

	private ScrollGestureListener(ScrollViewExt scrollViewExt) {
		scrollView = scrollViewExt;
	}

	/**
	 * The byte argument is not used; this constructor only forwards to the private one.
	 */
	ScrollGestureListener(ScrollViewExt scrollViewExt, byte b) {
		this(scrollViewExt);
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
	}

	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2,
			float x, float y) {
		if (x > y && scrollView.scrollListener != null) {
			DataCallback listener = scrollView.scrollListener;
		}
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
}
