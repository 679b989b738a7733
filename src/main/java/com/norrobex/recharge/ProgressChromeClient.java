package com.norrobex.recharge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
	
	final RechargeActivity activity;

	ProgressChromeClient(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.hideDialog(69905);
		} else {
			activity.showDialog(69905);
		}
	}
}
