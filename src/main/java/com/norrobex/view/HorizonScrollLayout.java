/*
 * Lays out its children side by side, each as wide as this view, and pages between them by moving
 * scrollX. onInterceptTouchEvent sorts each gesture into horizontal or vertical once it passes the
 * touch slop. onTouchEvent acts only after a gesture is taken: it drags the content, and on
 * release it flings or snaps to a page through smoothScrollToPage. Page moves run on one shared
 * Scroller, which computeScroll steps each frame; it tells the index listener when the scroll
 * ends. Every scroll passes through the scrollTo override, which reports the old and new offset to
 * the scroll listener.
 */
package com.norrobex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class HorizonScrollLayout extends ViewGroup {

	private boolean scrollEnabled;

	/**
	 * When set, a second finger going down makes interception take the gesture even with scrolling
	 * disabled, and onTouchEvent keeps handling it.
	 */
	private boolean forceIntercept;
	/**
	 * When true, a drag may overshoot the first or last page by half a width, and interception
	 * skips the edge-direction check.
	 */
	private boolean bounceEnabled;
	
	/**
	 * Index of the target page; the scroll methods set it when an animation starts, not when it
	 * ends.
	 */
	private int currentPage;
	private int previousPage;
	
	private Scroller scroller;
	/**
	 * True while the Scroller runs, so that computeScroll notifies the index listener only on the
	 * first frame after it stops.
	 */
	private boolean animating;
	
	private OnIndexChangedListener indexListener;
	private ScrollInterceptor interceptor;
	private OnScrollChangedListener scrollListener;
	/**
	 * scrollX after the previous scrollTo, passed to the scroll listener as the old offset.
	 */
	private int lastScrollX;
	private int lastScrollY;
	
	/**
	 * A move is only considered for interception when its y is below this value (above it when
	 * reversed is true); with the defaults 0 and false, any move with y > 0 qualifies.
	 */
	public int boundary;
	public boolean reversed;
	/**
	 * Fallback page width for the scroll methods while getWidth() is still 0.
	 */
	private int pageWidth;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private boolean shadowOnRight;
	
	/**
	 * False until the first onLayout and again after an orientation change, so the next layout
	 * scrolls to currentPage.
	 */
	protected boolean laidOut;
	
	/**
	 * State of the current gesture: NONE (undecided), X (this layout drags) or Y (vertical, left
	 * to the children).
	 */
	private int touchState;
	private int touchSlop;
	private float lastX;
	private float lastY;
	private VelocityTracker velocityTracker;
	/**
	 * Fling threshold in pixels per second; it is static, so every instance shares it.
	 */
	public static int flingVelocity = 600;

	private Context context;
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations match, so any change that reports landscape or portrait clears
		// laidOut, and the next onLayout re-scrolls using the new width.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			laidOut = false;
		}
	}
	
	public HorizonScrollLayout(Context context) {
		this(context, null);
	}

	public HorizonScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.scrollEnabled = true;
		this.forceIntercept = false;
		this.bounceEnabled = true;

		this.tag = "lil";
		this.currentPage = 0;
		this.previousPage = 0;

		this.scroller = null;
		this.animating = false;
		
		this.indexListener = null;
		this.interceptor = null;
		this.scrollListener = null;
		this.lastScrollX = 0;
		this.lastScrollY = 0;
		
		this.boundary = 0;
		this.reversed = false;
		this.pageWidth = 0;
		this.shadowWidth = 0;
		this.shadowDrawable = null;
		this.shadowOnRight = true;
		
		this.laidOut = false;

		this.touchState = TOUCH_STATE_NONE;
		this.touchSlop = 0;
		this.lastX = 0;
		this.lastY = 0;
		this.velocityTracker = null;
		this.context=context;
		scroller = new Scroller(this.context, new DecelerateInterpolator());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public final void enableForceIntercept() {
		forceIntercept = true;
	}

	public final void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}
	
	public final void setShadowDrawable(Drawable shadowDrawable) {
		this.shadowDrawable = shadowDrawable;
	}
	
	public final void setScrollInterceptor(ScrollInterceptor interceptor) {
		this.interceptor = interceptor;
	}
	
	public final void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}
	
	public final void setOnIndexChangedListener(OnIndexChangedListener listener) {
		this.indexListener = listener;
	}

	public final void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}
	
	public final void disableBounce() {
		bounceEnabled = false;
	}
	
	/**
	 * Only sets the index; the first onLayout then scrolls to 1 * width.
	 */
	public final void setPageOne() {
		currentPage = 1;
	}
	
	public final void setShadowWidth(int shadowWidth){
		this.shadowWidth = shadowWidth;
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final int getCurrentIndex() {
		return currentPage;
	}

	/**
	 * Jumps to a page. Before the first layout only the index is set, and onLayout jumps there,
	 * as with setPageOne.
	 */
	public final void setCurrentIndex(int index) {
		if (laidOut) {
			quickScrollToPage(index);
			return;
		}
		// Before layout the index is stored as given, and the listener hears about it at once.
		previousPage = currentPage;
		currentPage = index;
		notifyIndexChanged();
	}
	
	private void notifyIndexChanged() {
		if (indexListener != null) {
			indexListener.onIndexChanged(currentPage, previousPage);
		}
	}

	public final void quickScrollToPage(int whichScreen) {
		
		// Clamps to the child range: with 3 children, 5 gives 2 and -1 gives 0; with no children,
		// min(x, -1) then max(0, …) gives 0.
		final int page = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// For example, page 2 at a width of 480 gives 960; with width 0 the pageWidth value is
		// used instead.
		final int newX = page * (getWidth() == 0 ? pageWidth : getWidth());
		final int delta = newX - getScrollX();
		// Already at the target: no state change and no notification.
		if (delta != 0) {
			previousPage = currentPage;
			currentPage = page;
			scroller.startScroll(getScrollX(), 0, delta, 0, 10);
			invalidate();
			// The listener is told here at once, and computeScroll tells it again when the 10 ms
			// scroll finishes.
			notifyIndexChanged();
		}
	}
	
	public final void smoothScrollToPage(int whichScreen) {
		
		final int page = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int newX = page * (getWidth() == 0 ? pageWidth : getWidth());
		final int delta = newX - getScrollX();
		if (delta != 0) {
			previousPage = currentPage;
			currentPage = page;
			// A 300 ms scroll with no immediate notification; the listener is told from
			// computeScroll once the Scroller finishes.
			scroller.startScroll(getScrollX(), 0, delta, 0, 300);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs and moves the Scroller's
		// current position forward.
		if (scroller.computeScrollOffset()) {
			if (!animating) {
				animating = true;
			}
			
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			scrollTo(x, y);
			
			// Requests another frame, and so another computeScroll, until the Scroller reports
			// that it has finished.
			postInvalidate();
		} else if (animating) {
			notifyIndexChanged();
			animating = animating ? false : true;
		}
	}
	
	public final void placeShadowLeft() {
		shadowOnRight = false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		final int width = getWidth();
		final int scrollX = getScrollX();
		
		// The shadow is drawn only between pages. For example, width 480 and scrollX 600 give 600
		// % 480 = 120 and an edge at 600 + 360 = 960; the shadow starts at 960 (right) or ends
		// there (left).
		if (shadowDrawable != null && scrollX % width != 0) {
			final int height = getHeight();
			int x1;
			int x2;
			
			if (shadowOnRight) {
				x1 = scrollX + (width - scrollX % width);
				x2 = x1 + shadowWidth;
			} else {
				x2 = scrollX + (width - scrollX % width);
				x1 = x2 - shadowWidth;
			}
			shadowDrawable.setBounds(x1, 0, x2, height);
			shadowDrawable.draw(canvas);
		}
	}
	
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = -1;

	private String tag;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		boolean isIntercept = false;
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		// scrollEnabled gates interception, and forceIntercept overrides it only for
		// ACTION_POINTER_DOWN.
		boolean bIntercept = scrollEnabled;
		if (forceIntercept && action == MotionEvent.ACTION_POINTER_DOWN) {
			bIntercept = true; 
		}

		if (bIntercept) { 
			// Once a direction is decided, later moves skip classification: X keeps intercepting,
			// and Y never intercepts.
			if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_NONE) {
				if (touchState == TOUCH_STATE_X) {
					isIntercept = true;
				}
			}
			else {
				final float x = event.getX();
				final float y = event.getY();

				switch (action) {
				case MotionEvent.ACTION_POINTER_DOWN:
					lastX = x;
					lastY = y;
					// A second finger claims the gesture as horizontal right away.
					touchState = TOUCH_STATE_X;
					break;
				case MotionEvent.ACTION_DOWN:
					lastX = x;
					lastY = y;
					// A down during a running scroll keeps the old touchState, so a horizontal
					// gesture still in flight stays intercepted through the check below.
					if (scroller.isFinished()) {
						touchState = TOUCH_STATE_NONE;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					final boolean passedBoundary = reversed ? y < boundary : y > boundary;
					if (passedBoundary && touchState != TOUCH_STATE_Y) {
						final int dx = (int) Math.abs(lastX - x);
						final int dy = (int) Math.abs(lastY - y);
						// LEFT means the finger moved right, toward the earlier page: lastX 100
						// and x 140 give LEFT. lastX changes only on down events, so dx and dy are
						// measured from the down point.
						final int direction = (lastX < x) ? LEFT : RIGHT;
						
						// check if scrolling is allowed
						boolean allowed = bounceEnabled;
						// Without bounce, a drag past the first page to the left or past the last
						// page to the right is refused.
						if (!allowed) {
							final int pageCount = getChildCount();
							if (currentPage == 0 && direction == LEFT
									|| currentPage == pageCount - 1 && direction == RIGHT) {
								allowed = false;
							} else {
								allowed = true;
							}
						}
						
						// let the interceptor decide whether this layout takes the scroll
						if (allowed && interceptor != null) {
							allowed = interceptor.shouldInterceptScroll(x, y, currentPage, direction);
						}
						
						// With touchSlop 16, dx 30 and dy 10 intercept; dx 10 and dy 20 mark the
						// gesture vertical, so it is left to the children.
						isIntercept = allowed && dx > touchSlop && dx > dy;
						if (isIntercept) {
							touchState = TOUCH_STATE_X;
						} else if (dy > touchSlop) {
							touchState = TOUCH_STATE_Y;
						}
					}
					break;
				}

				// Also covers the pointer-down case and a down that arrives while a scroll is
				// still running.
				if (touchState == TOUCH_STATE_X) {
					isIntercept = true;
				}
			}
		}

		return isIntercept;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Position the children
		final int childCount = getChildCount();
		
		int x = 0;
		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Child i is placed at i * width at full page size; GONE children still take up a
				// slot, so a page index equals a child index.
				child.layout(x, 0, x + getWidth(), 0+getHeight());
			}
			x += getWidth();
		}
		
		// Only the first layout after construction or an orientation change jumps to currentPage.
		if (!laidOut) {
			if (currentPage != 0) {
				scrollTo(currentPage * getWidth(), 0);
			}
		}
		laidOut = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Just let the children do what they want
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			// Children receive this view's own specs, so each is measured at the full page size.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike interception, either flag alone is enough here.
		final boolean scrollingAllowed = forceIntercept || scrollEnabled;
		boolean b = false;
		if (!scrollingAllowed) {
			b = false;
		} else {
			// An undecided gesture is consumed without moving anything, so taps the children don't
			// take cause no drag.
			if (touchState == TOUCH_STATE_NONE) {
				b = true;
			} else {
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(event);

				final float x = event.getX();

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (scroller != null && !scroller.isFinished()) {
						scroller.abortAnimation();
					}
					lastX = x;
					break;
				case MotionEvent.ACTION_MOVE:

					final int scrollX = getScrollX();
					// With width 480 and 3 children, bounce allows -240 to 1200; without bounce
					// the range is 0 to 960.
					final int leftBound = bounceEnabled ? -getWidth()/2 : 0;
					final int rightBound = bounceEnabled ? getWidth() * (getChildCount() - 1) + getWidth()/2 : getWidth() * (getChildCount() - 1);
					// The finger moving 20 px left (x decreasing) raises scrollX by 20.
					int delta = scrollX + (int) (lastX - x);

					delta = delta >= leftBound ? delta : leftBound;
					delta = delta <= rightBound ? delta : rightBound;

					scrollTo(delta, 0);

					lastX = x;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					velocityTracker.computeCurrentVelocity(1000);

					int velocityX = (int) velocityTracker.getXVelocity();

					// Positive velocity means the finger moved right: 800 > 600 on page 2 goes to
					// page 1.
					if (velocityX > flingVelocity && currentPage > 0) {
						smoothScrollToPage(currentPage - 1);
					} else if (velocityX < -flingVelocity && currentPage < getChildCount() - 1) {
						smoothScrollToPage(currentPage + 1);
					} else {
						// A slow release settles on whichever page is mostly in view.
						snapToNearestPage();
					}

					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}

					touchState = TOUCH_STATE_NONE;
					break;

				case MotionEvent.ACTION_CANCEL:
					if (touchState == TOUCH_STATE_X) {
						snapToNearestPage();
					}
					touchState = TOUCH_STATE_NONE;
					break;
				}

				b = true;
			}
		}

		return b;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);

		if (scrollListener != null) {
			// Reports page width, previous scrollX and new scrollX, then stores the new values for
			// the next call.
			scrollListener.onScrollChanged(getWidth(), lastScrollX, getScrollX());
		}
		lastScrollX = getScrollX();
		lastScrollY = getScrollY();
	}

	private void snapToNearestPage() {
		final int x = getScrollX();
		final int i = currentPage;
		// Rounds to the nearest page: at width 480, scrollX 700 gives (700 + 240) / 480 = 1 and
		// 730 gives 2. At 1200 with 3 pages this gives 3, which smoothScrollToPage clamps to 2; a
		// negative scrollX gives 0.
		final int newIndex = x < 0 ? 0 : x > getChildCount() * getWidth() ? getChildCount() - 1 : (getScrollX() + getWidth() / 2) / getWidth();
		smoothScrollToPage(newIndex);
	}
}
