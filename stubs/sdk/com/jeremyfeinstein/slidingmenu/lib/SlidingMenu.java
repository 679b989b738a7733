/*
 * Implements a sliding menu in a FrameLayout. The menu view sits behind the content view, and the
 * content is moved by translationX from 0 to the menu width, 80% of the view's width. d and e set
 * showing and slide, animated only after k sets a duration and the view has a width. Touch
 * handling intercepts horizontal drags past the touch slop and follows the finger. On release the
 * menu opens if the content is past half the menu width and closes otherwise. A tap on the
 * uncovered content closes an open menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the outside sliding-menu library, which no registry serves under the names the app
 * calls. A small working sliding menu: a FrameLayout holding a menu view behind a content view; the
 * content slides right to show the menu on the left and back to hide it, by call or by a horizontal
 * drag. Only the members the app calls are here.
 */
public class SlidingMenu extends FrameLayout {
	/** a(int) value that lets a drag anywhere on the content open and close the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** a(int) value that turns dragging off; the menu then opens and closes only by call. */
	public static final int TOUCHMODE_NONE = 2;

	private View content;
	private View menu;
	private boolean showing = false;
	private int touchMode = TOUCHMODE_FULLSCREEN;
	private float menuWidthRatio = 0.8f;
	private boolean fadeEnabled = false;
	private boolean shadowEnabled = false;
	private long duration = 0;

	private final int touchSlop;
	private float downX;
	private float downY;
	private float downOffset;
	private boolean dragging = false;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the content view, the one that covers the menu while it is closed. */
	public void a(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyOffset(showing ? menuWidth() : 0);
	}

	/** Sets the menu view, laid out on the left behind the content. */
	public void b(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyOffset(showing ? menuWidth() : 0);
	}

	/** Sets the touch mode: TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
	public void a(int mode) {
		touchMode = mode;
	}

	/** Whether the menu is showing. */
	public boolean f() {
		return showing;
	}

	/** Opens the menu: the content slides right by the menu width. */
	public void d() {
		showing = true;
		slideTo(menuWidth());
	}

	/** Closes the menu: the content slides back over it. */
	public void e() {
		showing = false;
		slideTo(0);
	}

	/** The menu takes the left 80% of the width. */
	public void j() {
		menuWidthRatio = 0.8f;
	}

	/** Draws a dark edge on the left of the content while the menu shows. */
	public void i() {
		shadowEnabled = true;
	}

	/** Fades the menu in as it opens. */
	public void g() {
		fadeEnabled = true;
	}

	/** Slides with a short animation instead of jumping. */
	public void k() {
		duration = 250;
	}

	/** Starts closed, with the content in place. */
	public void h() {
		showing = false;
		applyOffset(0);
	}

	private int menuWidth() {
		return (int) (getWidth() * menuWidthRatio);
	}

	private void slideTo(final int offset) {
		if (content == null) {
			return;
		}
		content.animate().cancel();
		if (duration > 0 && getWidth() > 0) {
			if (menu != null) {
				menu.setVisibility(VISIBLE);
				menu.setAlpha(1f);
			}
			content.animate().translationX(offset).setDuration(duration).withEndAction(new Runnable() {
				@Override
				public void run() {
					applyOffset(offset);
				}
			}).start();
		} else {
			applyOffset(offset);
		}
	}

	private void applyOffset(float offset) {
		if (content == null) {
			return;
		}
		content.setTranslationX(offset);
		if (menu != null) {
			menu.setVisibility(offset > 0 || dragging ? VISIBLE : INVISIBLE);
			if (fadeEnabled) {
				int width = Math.max(1, menuWidth());
				menu.setAlpha(Math.min(1f, offset / width));
			}
		}
		if (shadowEnabled) {
			content.setBackground(offset > 0 ? edge() : null);
		}
	}

	private GradientDrawable edge() {
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { Color.TRANSPARENT, 0x66000000 });
		d.setShape(GradientDrawable.RECTANGLE);
		return d;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (menu != null) {
			// The menu is only as wide as the part the content uncovers.
			menu.measure(MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * menuWidthRatio), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (menu != null) {
			menu.layout(0, 0, menu.getMeasuredWidth(), b - t);
		}
		if (changed && content != null) {
			applyOffset(showing ? menuWidth() : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = content != null ? content.getTranslationX() : 0;
			dragging = false;
			// A touch on the uncovered content of an open menu closes it.
			return showing && downX >= downOffset;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCHMODE_NONE) {
				return false;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
					&& ((dx > 0 && !showing) || (dx < 0 && showing))) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (content == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return showing || touchMode != TOUCHMODE_NONE;
		case MotionEvent.ACTION_MOVE:
			if (touchMode != TOUCHMODE_NONE) {
				float dx = ev.getX() - downX;
				if (!dragging && Math.abs(dx) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					float offset = Math.max(0, Math.min(menuWidth(), downOffset + dx));
					applyOffset(offset);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (content.getTranslationX() > menuWidth() / 2) {
					d();
				} else {
					e();
				}
			} else if (showing) {
				e();
			}
			return true;
		default:
			return true;
		}
	}
}
