/*
 * Forwards a dialog cancel as message 1 to the dialog's handler. The handler ignores the message
 * once the timer is cleared, so no loop forms.
 */
package com.norrobex.update;

import android.content.DialogInterface;
import android.os.Message;

final class CancelListener implements DialogInterface.OnCancelListener {
	final UpdateTipDialog dialog;

	CancelListener(UpdateTipDialog dialog) {
		this.dialog = dialog;
	}

	public final void onCancel(DialogInterface dialog) {
		Message msg = new Message();
		msg.what = 1;
		this.dialog.handler.sendMessage(msg);
	}
}
