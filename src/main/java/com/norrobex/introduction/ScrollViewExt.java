/*
 * Extends ScrollView so that every touch event first passes through a GestureDetector and then
 * goes to ScrollView's own handling. The detector's listener overrides no callbacks. Scrolling
 * therefore behaves as in ScrollView, and onTouchEvent returns ScrollView's result.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {

	private GestureDetector gestureDetector;
	private boolean scrolling = false;
	public DataCallback scrollListener;

	public ScrollViewExt(Context context) {
		super(context);
		gestureDetector = new GestureDetector(new ScrollGestureListener(this));
	}

	public ScrollViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new ScrollGestureListener(this));
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		scrolling = true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrolling = false;
	}

	private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		final ScrollViewExt view;

		ScrollGestureListener(ScrollViewExt view2) {
			this.view = view2;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

}
