/*
 * Keeps BrowserDialog in step with its WebView. A page start hides the reload button and shows the
 * progress bar, and a page finish swaps them back. Each followed link is stored in the dialog's
 * url and loaded in the same WebView.
 */
package com.norrobex.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
	private final BrowserDialog browserDialog;

	BrowserWebViewClient(BrowserDialog browserDialog) {
		this.browserDialog = browserDialog;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		browserDialog.reloadButton.setVisibility(View.VISIBLE);
		browserDialog.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		browserDialog.reloadButton.setVisibility(View.GONE);
		browserDialog.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		browserDialog.url = url;
		view.loadUrl(url);
		// Returning true marks the navigation as handled here, since loadUrl above has already
		// started it.
		return true;
	}
}
