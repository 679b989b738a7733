/*
 * Drives the countdown buttons of a FormView on the timer thread. Each run takes one second off
 * every pending button, rewrites its label as days, hours, minutes and seconds, then asks the
 * owner to redraw. When no button is left, it cancels the owner's timer and clears it. The owner
 * fills pendingItems before scheduling the task.
 */
package com.norrobex.view;

import com.norrobex.protocol.content.element.CountdownButtonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	final FormView owner;
	List pendingItems = new ArrayList();

	CountdownTask(FormView host) {
		owner = host;
	}

	private static String formatTwoDigits(long n) {
		// Clamps the value to two digits: 5 gives "05", 42 gives "42" and 150 gives "99".
		return n > 99 ? "99" : (n < 10) ? "0" + n : "" + n;
	}

	/**
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public final void run() {
		int size = pendingItems.size();
		for (int i = 0; i < size; ++i) {
			final CountdownButtonElement b = (CountdownButtonElement)pendingItems.get(i);
			b.remainingTime -= 1000;
			// One second or less left counts as finished; after removing at i, decrementing i and
			// size keeps the loop on the element that shifted down.
			if (b.remainingTime <= 1000) {
				b.remainingTime = 0;
				b.setText("00天00时00分00秒");
				pendingItems.remove(i);
				--i;
				--size;
				continue;
			}
			// Example: 90061000 ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second,
			// shown as 01天01时01分01秒.
			final long sec = b.remainingTime / 1000;
			final long days = sec / 86400L;
			final long hours = sec % 86400L / 3600L;
			final long mins = sec % 3600L / 60L;
			final long secs = sec % 60;
			b.setText(formatTwoDigits(days) + "天" + formatTwoDigits(hours) + "时"
					+ formatTwoDigits(mins) + "分" + formatTwoDigits(secs) + "秒");
		}
		// runs on the timer thread
		owner.postInvalidate();
		
		// Setting the owner's timer back to null lets a later loadImages call schedule a fresh
		// countdown.
		if (pendingItems.size() <= 0) {
			if (owner.timer != null) {
				owner.timer.cancel();
				owner.timer = null;
			}
		}
	}
}
