/*
 * Posts message 1 to the dialog's handler when the timer fires, so the close runs on the handler's
 * thread.
 */
package com.norrobex.update;

import android.os.Message;

import java.util.TimerTask;

final class AutoDismissTask extends TimerTask {
	final UpdateTipDialog dialog;

	AutoDismissTask(UpdateTipDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void run() {
		Message msg = new Message();
		msg.what = 1;
		dialog.handler.sendMessage(msg);
	}
}
