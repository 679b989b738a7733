package com.norrobex.recharge;

import android.widget.Toast;

import com.norrobex.ActivityDelegate;

final class ToastRunnable implements Runnable {
	
	final NorroBexContact contact;

	final String message;
	
	ToastRunnable(NorroBexContact contact, String message) {
		this.contact = contact;
		this.message = message;
	}

	@Override
	public final void run() {
		if (message != null && message.length() > 0) {
			Toast.makeText(contact.activity, message, Toast.LENGTH_LONG).show();
		}
		contact.activity.hideDialog(ActivityDelegate.DIALOG_LOADING);
	}
}
