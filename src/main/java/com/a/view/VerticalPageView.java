/*
 * Lays out and draws book pages as one continuous vertical strip. Gestures, taps and handler
 * messages do not move pages directly: they add to scrollOffset through applyScroll, which clamps
 * the amount at the first and last page and posts message 3. layoutPages then shifts every page by
 * the pending amount, recycles pages that are wholly off screen, and adds neighbours from
 * pageProvider until the view is covered. onDraw paints each page bitmap at its offsetY. During a
 * drag, the clamp result is kept in ready and turned into listener calls when the finger lifts.
 */
package com.a.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.view.MotionEvent;

import com.zalratec.layout.ReadPage;
import com.zalratec.layout.TextLine;

/**
 * Vertical scrolling view ("上下滑屏"). The pages deque runs top to bottom; each entry is an
 * OffsetBounds whose offsetY is its top on screen and whose marginRight is its height.
 */
public final class VerticalPageView extends ReaderView {

	// 未处理的滚动偏移量
	private float scrollOffset = 0;

	public VerticalPageView(Context context) {
		super(context);
	}

	/**
	 * Wraps a page as a full-width OffsetBounds whose height is the view height, or the screen
	 * height before the first measure, and puts it at the head or tail of the deque; the caller
	 * must set offsetY afterwards.
	 */
	private OffsetBounds addItem(ReadPage page, boolean first) {
		OffsetBounds bounds = new OffsetBounds(this);
		bounds.setStyle(page);
		bounds.setMarginLeft(getPageWidth());
		int height = getMeasuredHeight();
		bounds.setMarginRight(height > 0 ? height : MeasureTool.getInstance().getScreenHeight());
		if (first) pages.addFirst(bounds);
		else pages.addLast(bounds);
		return bounds;
	}

	/**
	 * Falls back to the screen height while the view is unmeasured (height 0), so scrolling and
	 * layout still have a screen size before the first measure pass.
	 */
	private int getViewHeight() {
		int height = getMeasuredHeight();
		return height > 0 ? height : MeasureTool.getInstance().getScreenHeight();
	}

	/**
	 * Clamps the offset at the first and last page: -2 at the head, -3 at the tail, 1 when a
	 * relayout was requested, -1 otherwise.
	 */
	private int applyScroll(float offset) {
		int state = -1;
		if (pageProvider == null || !pageProvider.isReady() || offset == 0 || pages.size() == 0) return state;
		OffsetBounds first = (OffsetBounds) pages.getFirst();
		OffsetBounds last = (OffsetBounds) pages.getLast();
		// Example: the first page's top is at -200 and the offset is +500, with no previous page;
		// -200 + 500 > 0, so the offset becomes 200 and the top page lands exactly at 0.
		if (!pageProvider.hasPrevious(first.getPage()) && first.offsetY + offset > 0) {
			offset = -first.offsetY;
			state = -2;
		} else if (!pageProvider.hasNext(last.getPage())
				&& last.offsetY + last.getMarginRight() + offset < getViewHeight()) {
			// Pins the last page's bottom to the view's bottom. With height 1000, last top 100,
			// page height 1000 and offset -300, the bottom would reach 800 < 1000, so the offset
			// becomes 1000 - 100 - 1000 = -100.
			offset = getViewHeight() - last.offsetY - last.getMarginRight();
			state = -3;
		}
		// Offsets accumulate until layoutPages consumes them, so several scroll events between two
		// layouts are applied together.
		scrollOffset += offset;
		if (scrollOffset != 0) {
			handler.sendEmptyMessage(3);
			// A non-zero pending offset reports 1 even when an edge was hit. So -2 and -3 come
			// back only when clamping leaves nothing to scroll, as when the top page already sits
			// at 0.
			state = 1;
		}
		return state;
	}

	@Override
	protected void handleMessage(Message msg) {
		// 1: one screen down, 2: one screen up
		if (msg.what == 1) {
			// Moves the strip up one view height. A -3 result means the last page was already
			// flush with the bottom, and this is reported as the end of the book.
			if (applyScroll(-getViewHeight()) == -3 && listener != null) listener.onDragEnd();
			if (listener != null) listener.onPageSelected();
		} else if (msg.what == 2) {
			// Moves the strip down one view height. A -2 result means the first page already sat
			// at the top edge.
			if (applyScroll(getViewHeight()) == -2 && listener != null) listener.onDragStart();
			if (listener != null) listener.onPageSelected();
		}
	}

	@Override
	public void setScrollEnabled(boolean enabled) {
		// Uses the same one-screen messages as handleMessage: true posts a scroll down, false a
		// scroll up.
		handler.sendEmptyMessage(enabled ? 1 : 2);
	}

	@Override
	protected void layoutPages() {
		// Without a ready provider no pages are kept, so onDraw falls back to the loading text.
		if (pageProvider == null || !pageProvider.isReady()) {
			pages.clear();
			invalidate();
			return;
		}
		// The pending offset is applied to every page first, so the removal and fill steps below
		// work on final positions.
		for (ElementBounds b : pages) {
			((OffsetBounds) b).offsetY += scrollOffset;
		}
		scrollOffset = 0;
		int height = getViewHeight();
		// 移除屏幕外的页面
		while (pages.size() > 1) {
			// A head page stays while any part of it is below the top edge. The size > 1 guard
			// keeps at least one page as the anchor for refilling.
			OffsetBounds first = (OffsetBounds) pages.getFirst();
			if (first.offsetY + first.getMarginRight() > 0) break;
			recyclePage(pages.removeFirst());
		}
		while (pages.size() > 1) {
			OffsetBounds last = (OffsetBounds) pages.getLast();
			// A tail page whose top is at or below the bottom edge is fully off screen.
			if (last.offsetY < height) break;
			recyclePage(pages.removeLast());
		}
		// 补上前后的页面
		if (pages.size() > 0) {
			OffsetBounds first = (OffsetBounds) pages.getFirst();
			// Fills upward while a gap shows above the top page. Each new page's top is the old
			// top minus the new page's height, so the two pages touch.
			while (first.offsetY > 0 && pageProvider.hasPrevious(first.getPage())) {
				float top = first.offsetY;
				first = addItem(pageProvider.getPrevious(first.getPage()), true);
				first.offsetY = top - first.getMarginRight();
			}
		}
		// With an empty deque, last is null and the provider is called with null; the first page
		// placed gets offsetY 0.
		OffsetBounds last = pages.size() > 0 ? (OffsetBounds) pages.getLast() : null;
		while ((last == null || last.offsetY + last.getMarginRight() < height)
				&& pageProvider.hasNext(last == null ? null : last.getPage())) {
			// Each new page starts where the previous one ends. For example, a page at 800 with
			// height 1000 puts the next one at 1800. Filling stops once a page's bottom reaches
			// the view height.
			float top = last == null ? 0 : last.offsetY + last.getMarginRight();
			last = addItem(pageProvider.getNext(last == null ? null : last.getPage()), false);
			last.offsetY = top;
		}
		for (ElementBounds b : pages) {
			OffsetBounds ob = (OffsetBounds) b;
			// Bounds are reset after every layout because every page's offsetY may have changed.
			ob.setBounds(0, ob.offsetY, ob.getMarginLeft(), ob.offsetY + ob.getMarginRight());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pages.size() == 0) {
			drawLoadingText(canvas);
		} else if (pageProvider.getState() == 3) {
			ReaderPainter.drawBackground(canvas);
			for (ElementBounds b : pages) {
				// Pages without a rendered bitmap are skipped, and the background shows in their
				// place.
				Bitmap bitmap = b.getPage() == null ? null : b.getPage().getBitmap();
				if (bitmap != null) canvas.drawBitmap(bitmap, 0, ((OffsetBounds) b).offsetY, paint);
			}
		} else {
			clearPages();
		}
	}

	/**
	 * The line at the top edge of the screen: the first line of the top page whose bottom lies
	 * below the edge.
	 */
	public final TextLine getCurrentItem() {
		if (pages.size() == 0) return null;
		OffsetBounds first = (OffsetBounds) pages.getFirst();
		ReadPage page = first.getPage();
		if (page == null || page.getLines().size() == 0) return null;
		MeasureTool m = MeasureTool.getInstance();
		// Walks down from the page's screen top plus the top offset and margin, adding each line's
		// height and descent. Example: top -150, offsets totalling 20, lines of 40 + 10 give
		// bottoms at -80, -30 and 20, so the third line is returned.
		float y = first.offsetY + m.getTopOffset() + page.margin;
		for (TextLine line : page.getLines()) {
			y += line.lineHeight + line.descent;
			if (y > 0) return line;
		}
		// Every line lies above the top edge, so the page's last line stands for it.
		return page.getLines().get(page.getLines().size() - 1);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		setMode(2);
		// GestureDetector gives a positive distanceY when the finger moves up, so it is negated to
		// move the pages up. The clamp result is kept for onTouchEvent.
		ready = applyScroll(-distanceY);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// 中部区域点击打开菜单，上下区域翻一屏
		float h = getViewHeight();
		// The top third goes back one screen (message 2) and the bottom third goes forward
		// (message 1); the middle third goes to the listener.
		if (e.getY() < h / 3) handler.sendEmptyMessage(2);
		else if (e.getY() > h * 2 / 3) handler.sendEmptyMessage(1);
		else if (listener != null) listener.onFlipStart();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Resets the mode on touch-down, so a tap without scrolling does not fire the drag-end
		// callbacks in onTouchEvent.
		setMode(0);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Edge callbacks fire once, when a drag ends, and use the last clamp result stored by
		// onScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mode == 2) {
			setMode(0);
			if (listener != null) {
				if (ready == -2) listener.onDragStart();
				else if (ready == -3) listener.onDragEnd();
				listener.onPageSelected();
			}
		}
		return handled || super.onTouchEvent(event);
	}
}
