/*
 * Runs on the UI thread after a failed request and shows a short network-state toast, but only
 * when the request's funid parameter parses to 4493 or 4023.
 */
package com.norrobex.setting;

import android.app.Activity;
import android.widget.Toast;

import com.norrobex.image.ParamUtil;
import com.norrobex.request.NetRequest;
import com.jb.azsingle.cbhhja.R;

final class ErrorToastRunnable implements Runnable {
	final SystemSettingView settingView;
	final NetRequest request;

	ErrorToastRunnable(SystemSettingView a, NetRequest r) {
		settingView = a;
		request = r;
	}

	@Override
	public final void run() {
		String funIdStr = (String) request.getParam("funid");
		int ft = ParamUtil.parseFunId(funIdStr);
		if (ft == 4493 || ft == 4023) {
			Toast.makeText((Activity )settingView.getContext(), R.string.net_state_no_well, 0).show();
		}
	}
}
