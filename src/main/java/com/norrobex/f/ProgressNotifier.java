/*
 * Carries one percentage from the download thread to the AppDownloadTask's handler, and forwards
 * it to the callback if the callback is still set when this runs.
 */
package com.norrobex.f;

final class ProgressNotifier implements Runnable {
	final AppDownloadTask owner;
	final DownloadTask task;
	final int progress;

	ProgressNotifier(AppDownloadTask paramAppDownloadTask, DownloadTask paramDownloadTask, int paramInt) {
		this.owner = paramAppDownloadTask;
		this.task = paramDownloadTask;
		this.progress = paramInt;
	}

	@Override
	public final void run() {
		DownloadCallback localDownloadCallback = owner.getCallback();
		if (localDownloadCallback != null) {
			localDownloadCallback.onProgress(progress);
		}
	}
}
