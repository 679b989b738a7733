/*
 * A PageScroller that models a fling with constant deceleration. After startScroll, each
 * computeScrollOffset reads the animation clock and sets currX to v0·t − a·t²/2, signed by the
 * initial velocity's direction, and marks finished once the velocity reaches zero. The distance
 * and duration arguments are not used, and setOffset only stores the value getTargetOffset
 * returns.
 */
package com.app.scroll;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public final class FlingScroller implements PageScroller {
	/**
	 * Deceleration in pixels per second squared; -1 only until the constructor sets it.
	 */
	private float friction = -1;
	/** der Startvelocity */
	private float startVelocity = 0;
	private boolean positive = true;
	private int offset = 0, currX = 0, targetOffset = 0;
	private long startTime = 0;

	private boolean finished = true;


	public FlingScroller(Context context) {
		// Gravity in inches per second squared times 160 pixels per density unit times the
		// platform scroll friction; density 2 with friction 0.015 gives about 1853.2.
		friction = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f
				* ViewConfiguration.getScrollFriction();
	}

	@Override
	public void setOffset(int offset) {
		targetOffset = offset;
	}

	@Override
	public void startScroll(int initialVelocity, int distance, int duration) {
		offset = 0;
		this.currX = 0;
		targetOffset = 0;

		// The direction is kept as a flag, so the motion formula works on the velocity's
		// magnitude.
		positive = initialVelocity > 0;
		startVelocity = Math.abs(initialVelocity);

		startTime = AnimationUtils.currentAnimationTimeMillis();
		finished = false;

	}

	@Override
	public boolean computeScrollOffset() {
		boolean result = false;
		if (!finished) {
			result = true;
		}
		if (result) {
			// aktuelle Timecode
			float t = ((float) (AnimationUtils.currentAnimationTimeMillis() - startTime)) / 1000;

			// momentane Velocity
			float curVelocity = startVelocity - (friction) * t;

			// The call that sets finished still returns true and updates currX once more; with v0
			// 1000 and a 2000, motion stops at t 0.5 s with S 250.
			if (curVelocity <= 0) {
				finished = true;
			}

			// Snew = S_0 + V_0*T - aT^2 / 2.
			float S = startVelocity * t - (friction) * t * t / 2;

			// offset is only ever set to 0 here, so currX is ±S.
			currX = (int) ((positive ? S : -S) + offset);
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
		offset = 0;
		currX = 0;
		targetOffset = 0;
		startTime = 0;
		finished = true;
	}

}
