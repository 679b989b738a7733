package com.zalratec.chapter;

import com.norrobex.FragmentHost;

/**
 * Closes dialog 69911, the one ShowDialogTask opens.
 */
final class HostDialogTask implements Runnable {
	final BasePageController owner;

	HostDialogTask(BasePageController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		((FragmentHost)owner.activity).closeDialog(69911);
	}
}
