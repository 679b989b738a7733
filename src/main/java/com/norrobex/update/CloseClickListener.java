/*
 * Turns a tap on the close button into message 1 on the dialog's handler, the same close path that
 * the timeout takes.
 */
package com.norrobex.update;

import android.os.Message;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final UpdateTipDialog dialog;

	CloseClickListener(UpdateTipDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		Message msg = new Message();
		msg.what = 1;
		dialog.handler.sendMessage(msg);
	}
}
