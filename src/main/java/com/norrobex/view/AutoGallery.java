/*
 * Gallery that advances on its own five seconds after the last touch. startAutoScroll replaces any
 * pending post of the task, a touch-down cancels it, and lifting the finger or cancelling the
 * touch posts it again. A fling moves one item in the swipe direction by simulating a D-pad key.
 */
package com.norrobex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class AutoGallery extends Gallery {
	private final int autoScrollDelay = 5000;
	AutoGalleryTask autoScrollTask = new AutoGalleryTask(this);

	Handler handler = null;

	public AutoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		handler = new Handler();
	}

	public final void startAutoScroll() {
		// Removing the task first leaves at most one pending post from this call, so repeated
		// calls don't stack extra ticks.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, autoScrollDelay);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(autoScrollTask);
		} else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
			handler.postDelayed(autoScrollTask, autoScrollDelay);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe to the right moves to the previous item (left key); any other swipe moves to the
		// next one.
		if (e2.getX() > e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		// super.onFling is never called, so the gallery's own fling scrolling does not happen;
		// only the single-item step does.
		return false;
	}
}
