/*
 * A PageScroller that moves currX from 0 to a given distance over a given duration, eased by a
 * DecelerateInterpolator. The first startScroll argument is ignored and the position always starts
 * at 0. computeScrollOffset returns true while running, including the last call that snaps to the
 * end and sets finished; setOffset only stores the value getTargetOffset returns.
 */
package com.app.scroll;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public final class SlideScroller implements PageScroller {

	private int currX = 0;
	private int finalX = 0;
	private int lastOffset = 0;
	private int offset = 0;
	private int targetOffset = 0;
	private int distance = 0;
	private int duration = 0;
	private long startTime = 0;
	private boolean finished = true;
	private Interpolator interpolator = new DecelerateInterpolator();

	@Override
	public void setOffset(int offset) {
		targetOffset = offset;
	}

	@Override
	public void startScroll(int currX, int distance, int duration) {
		this.currX = 0;
		this.distance = distance;
		// The scroll always starts at 0, so the end position is the distance itself.
		finalX = 0 + distance;
		lastOffset = 0;
		offset = 0;
		targetOffset = 0;
		this.duration = duration;

		// Uses the wall clock, unlike FlingScroller's animation clock.
		this.startTime = System.currentTimeMillis();
		finished = false;
	}

	@Override
	public boolean computeScrollOffset() {
		boolean result = false;
		if (!finished) {
			result = true;
		}
		if (result) {
			if (interpolator == null) {
				long currTime = System.currentTimeMillis();
				currX += (currTime - startTime) * distance / duration;
				if (distance > 0) {
					if (currX >= finalX) {
						currX = finalX;
						finished = true;
					}
				} else {
					if (currX <= finalX) {
						currX = finalX;
						finished = true;
					}
				}
			} else {
				long currTime = System.currentTimeMillis();
				long elapsedTime = currTime - startTime;
				// The added 0.001 keeps input above zero on the first frame; with duration 300 and
				// 150 ms elapsed, input ≈ 0.5, the default decelerate curve 1−(1−t)² gives 0.75,
				// and distance 600 gives currX 450.
				float input = (elapsedTime + 0.001f) / duration;
				float output = interpolator.getInterpolation(input);
				currX = (int) (output * distance);
				// Once the duration has passed, currX snaps to finalX so the int rounding never
				// leaves it short of the end.
				if (elapsedTime >= duration) {
					currX = finalX;
					finished = true;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public int getCurrX() {
		return currX;
	}

	@Override
	public int getTargetOffset() {
		return targetOffset;
	}

	@Override
	public void abortAnimation() {
		currX = 0;
		distance = 0;
		finalX = 0;
		lastOffset = 0;
		offset = 0;
		duration = 0;
		startTime = 0;
		finished = true;
	}

}
