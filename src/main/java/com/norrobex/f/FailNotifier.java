/*
 * Runs on the AppDownloadTask's handler for each error event. It tells the callback first, then
 * shows a failure toast with the task's title. A separate completion event from the same run
 * follows later.
 */
package com.norrobex.f;

import android.widget.Toast;

final class FailNotifier implements Runnable {

	final AppDownloadTask owner;
	final DownloadTask task;
	final int errorCode;
	final Exception error;

	FailNotifier(AppDownloadTask owner, DownloadTask task,
			int errorCode, Exception error) {
		this.owner = owner;
		this.task = task;
		this.errorCode = errorCode;
		this.error = error;
	}

	@Override
	public final void run() {
		DownloadCallback callback = owner.getCallback();
		if (callback != null) {
			callback.onError();
		}
		Toast.makeText(owner.context, new StringBuilder().append(owner.title)
				.append("下载失败,请稍候再试..").toString(), Toast.LENGTH_SHORT)
				.show();
	}
}
