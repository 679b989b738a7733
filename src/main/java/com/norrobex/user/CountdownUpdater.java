/*
 * Runs on the UI thread for each tick: it shows the count followed by a quote mark on the send
 * button, decrements the count and keeps the button unclickable.
 */
package com.norrobex.user;

final class CountdownUpdater implements Runnable {

	CountdownUpdater(CountdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.panel.sendButton.setText(task.panel.countdown + "\"");
		--task.panel.countdown;
		task.panel.sendButton.setClickable(false);
		// When 1 is shown, the count becomes 0 here, so the disabled background goes on during
		// that tick.
		if (task.panel.countdown <= 0) {
			task.panel.sendButton.setBackgroundDrawable(task.panel.disabledDrawable);
		}
	}

	private final CountdownTask task;
}
