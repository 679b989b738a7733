/*
 * Sends the free-get URL to the dialog listener when the button is tapped, and counts the event.
 */
package com.norrobex.fee;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.norrobex.stat.StatHelper;
import com.norrobex.view.dialog.DialogListener;

final class FreeGetClickListener implements View.OnClickListener {

	FreeGetClickListener(FeeDialog feeDialog, Button button,
			DialogListener dialoglistener, Dialog dialog, String s) {
		this.feeDialog = feeDialog;
		this.button = button;
		host = dialoglistener;
		this.dialog = dialog;
		url = s;
	}

	public final void onClick(View view) {
		// The button's click listener is removed before reporting, so further taps do nothing and
		// the URL is sent only once from this listener.
		button.setOnClickListener(null);
		host.onDialogResult(dialog, 0, 0, url);
        StatHelper.incrementCount("buy_get_mon");
	}

	final FeeDialog feeDialog;
	final Button button;
	final DialogListener host;
	final Dialog dialog;
	final String url;
}
