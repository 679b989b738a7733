/*
 * Download listener for the page in BrowserDialog. Rather than downloading inside the app, it
 * starts an ACTION_VIEW intent for the URL through the dialog's context.
 */
package com.norrobex.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download that the browser page starts on to the system, which opens the URL in the app
 * that handles it.
 */
final class BrowserDownloadListener implements DownloadListener {
	private final BrowserDialog browserDialog;

	BrowserDownloadListener(BrowserDialog browserDialog) {
		this.browserDialog = browserDialog;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			// The intent carries only the parsed URL; the other callback arguments are not put
			// into it.
			browserDialog.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app can open this URL, so the download is not handed on.
		}
	}
}
