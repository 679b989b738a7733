/*
 * ListView that asks an OnRefreshListener to refresh when an upward swipe ends while the footer is
 * fully in view. Every touch event feeds a VelocityTracker; on ACTION_UP the vertical speed,
 * capped at the system maximum, is checked. The footer is whichever view was last passed to
 * addFooterView.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ListViewExt extends ListView {
	public ListViewExt(Context context) {
		this(context, null);
	}

	public ListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
	}
	
	private OnRefreshListener scrollListener;
	
	public final void setOnBottomScrollListener(OnRefreshListener listener) {
		this.scrollListener = listener;
	}
	
	private View footerView;
	
	@Override
	public void addFooterView(View view) {
		super.addFooterView(view);
		// Only the latest footer is remembered.
		footerView = view;
	}
	
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			
			// Negative Y velocity means the finger was moving up, toward later rows.
			if (velocityY < 0 && footerView != null) {
				// The footer counts as shown only while it is a child of this list and its bottom
				// edge is within the list's height.
				final boolean shown = footerView.getParent() == this
						&& footerView.getBottom() <= getHeight();
				if (shown && scrollListener != null) {
					scrollListener.onRefresh();
				}
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling is unaffected.
		return super.onTouchEvent(event);
	}
}
