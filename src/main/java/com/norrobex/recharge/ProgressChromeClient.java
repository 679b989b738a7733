package com.norrobex.recharge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norrobex.ActivityDelegate;

final class ProgressChromeClient extends WebChromeClient {
	
	final RechargeActivity activity;

	ProgressChromeClient(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.hideDialog(ActivityDelegate.DIALOG_LOADING);
		} else {
			activity.showDialog(ActivityDelegate.DIALOG_LOADING);
		}
	}
}
