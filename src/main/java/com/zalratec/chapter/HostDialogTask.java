/*
 * Posted to the UI thread by showDialogNow, which close and closeBook call; the owner's activity
 * must implement FragmentHost or the cast fails.
 */
package com.zalratec.chapter;

import com.norrobex.ActivityDelegate;
import com.norrobex.FragmentHost;

/**
 * Closes dialog DIALOG_LOADING_NO_DIM, the one ShowDialogTask opens.
 */
final class HostDialogTask implements Runnable {
	final BasePageController owner;

	HostDialogTask(BasePageController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		((FragmentHost)owner.activity).closeDialog(ActivityDelegate.DIALOG_LOADING_NO_DIM);
	}
}
