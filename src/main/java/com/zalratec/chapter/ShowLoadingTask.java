/*
 * Creates a FeeDialog bound to the owner, stores it in the owner's loadingDialog field and shows
 * it.
 */
package com.zalratec.chapter;

import com.norrobex.fee.FeeDialog;
import com.norrobex.image.AndroidUtils;

final class ShowLoadingTask implements Runnable {
	final ChapterLoader owner;
	ShowLoadingTask(ChapterLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.loadingDialog = new FeeDialog(owner.activity, owner);
		owner.loadingDialog.show();
		AndroidUtils.setFullScreen(owner.activity, false); // FeeDialog is being shown -
														   // switch to normal (non-fullScreen) mode
	}
}
