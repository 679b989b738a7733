/*
 * Lazily creates one scroller per type and keeps it for this provider: type 2 gives a
 * FlingScroller, type 1 a SlideScroller, any other type null. Later calls with the same type
 * return the same instance, so its state is shared by every caller.
 */
package com.app.scroll;

import android.content.Context;

import java.util.HashMap;

public final class ScrollerProvider {

	private Context context;
	private HashMap scrollerCache = new HashMap();

	public ScrollerProvider(Context context) {
		this.context = context;
	}

	public PageScroller getScroller(int type) {
		PageScroller scroller = null;

		if (type == 2) {
			// Integer keys are matched by equals, so a fresh Integer finds the cached entry.
			scroller = (PageScroller) scrollerCache.get(new Integer(2));
			if (scroller == null) {
				scroller = new FlingScroller(context);
				scrollerCache.put(new Integer(2), scroller);
			}

		} else if (type == 1) {
			scroller = (PageScroller) scrollerCache.get(new Integer(1));
			if (scroller == null) {
				scroller = new SlideScroller();
				scrollerCache.put(new Integer(1), scroller);
			}
		}

		return scroller;
	}
}
