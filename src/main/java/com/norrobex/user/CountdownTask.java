/*
 * Timer tick: while the panel's countdown is zero or more it posts a UI update; once the countdown
 * is negative it posts the button reset and calls stopCountdown.
 */
package com.norrobex.user;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	public CountdownTask(PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (panel.countdown >= 0) {
			panel.activity.runOnUiThread(new CountdownUpdater(this));
		} else {
			panel.activity.runOnUiThread(new ResetSendButtonRunnable(this));
			PhoneRegisterCodeView.stopCountdown(panel);
		}
	}

	final PhoneRegisterCodeView panel;
}
