/*
 * Clears the controller's toastState, which ends showToast's dropping of a repeated message.
 */
package com.zalratec.chapter;

final class ResetToastTask implements Runnable{
	final BasePageController controller;
	ResetToastTask(BasePageController controller) {
		this.controller = controller;
	}

	@Override
	public final void run(){
		controller.toastState = 0;
	}
}
