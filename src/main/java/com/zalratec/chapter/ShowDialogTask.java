package com.zalratec.chapter;

import com.norrobex.ActivityDelegate;

/**
 * Shows dialog DIALOG_LOADING_NO_DIM, the same id HostDialogTask closes.
 */
final class ShowDialogTask implements Runnable {
	final BasePageController owner;

	ShowDialogTask(BasePageController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.showDialog(ActivityDelegate.DIALOG_LOADING_NO_DIM);
	}
}
