package com.zalratec.chapter;

/**
 * Shows dialog 69911, the same id HostDialogTask closes.
 */
final class ShowDialogTask implements Runnable {
	final BasePageController owner;

	ShowDialogTask(BasePageController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.showDialog(69911);
	}
}
