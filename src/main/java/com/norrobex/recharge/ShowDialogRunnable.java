package com.norrobex.recharge;

import com.norrobex.ActivityDelegate;

final class ShowDialogRunnable implements Runnable {
	
	final NorroBexContact contact;

	ShowDialogRunnable(NorroBexContact contact) {
		this.contact = contact;
	}

	@Override
	public final void run() {
		contact.activity.showDialog(ActivityDelegate.DIALOG_LOADING);
	}
}
