/*
 * Performs the dialog's close on the handler's thread. Message 1 cancels and clears the timer,
 * then cancels the dialog; once the timer is cleared, repeats do nothing.
 */
package com.norrobex.update;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	final UpdateTipDialog dialog;

	UpdateHandler(UpdateTipDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (dialog.timer != null) {
				dialog.timer.cancel();
				dialog.timer = null;
				dialog.cancel();
			}
			break;
		}
		super.handleMessage(msg);
	}
}
