/*
 * Runs on the AppDownloadTask's handler after a download run ends, whether the file finished or
 * the run stopped.
 */
package com.norrobex.f;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class DoneNotifier implements Runnable {
	final AppDownloadTask owner;
	final DownloadTask task;

	DoneNotifier(AppDownloadTask owner, DownloadTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		// Completion is also reported when a run ends idle after an error or a cut-off stream, so
		// only state 3 counts as done; any other state shows the stopped toast.
		if (task.getState() == 3) {
			Toast.makeText(owner.context, new StringBuilder().append(owner.title)
					.append("下载完成.").toString(), Toast.LENGTH_SHORT).show();
			DownloadCallback localDownloadCallback = owner.getCallback();
			if (localDownloadCallback != null) {
				localDownloadCallback.onCompleted();
			}
			// open the downloaded package with the system installer
			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.addFlags(268435456);
			// The file URI is built from savePath plus fileName, which is the same path
			// DownloadTask writes to.
			localIntent.setDataAndType(Uri.parse(new StringBuilder()
					.append("file://")
					.append(owner.savePath)
					.append(owner.fileName).toString()),
					"application/vnd.android.package-archive");
			owner.context.startActivity(localIntent);
		} else {
			Toast.makeText(owner.context, new StringBuilder().append(owner.title)
					.append("下载停止.").toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
