/*
 * Runs on the UI thread with a finished request: hands the request and its response to
 * ProtocolActions, with the view's context cast to FragmentHost, then greys out and disables the
 * cancel-auto-buy text.
 */
package com.norrobex.setting;

import com.norrobex.FragmentHost;
import com.norrobex.request.NetRequest;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.ProtocolResponse;

final class ProtocolCallbackRunnable implements Runnable {
	final SystemSettingView settingView;
	final NetRequest request;
	final ProtocolResponse response;

	ProtocolCallbackRunnable(SystemSettingView a, NetRequest r, ProtocolResponse p) {
		settingView = a;
		request = r;
		response = p;
	}

	@Override
	public final void run() {
		ProtocolActions.handleResult((FragmentHost) settingView.getContext(), request, response);
		settingView.updateCancelAutoBuy(false);
	}
}
