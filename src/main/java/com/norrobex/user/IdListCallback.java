/*
 * Request callback that reads a comma-separated id list from a status-text response and stores the
 * ids as integers in AppConfig.loginClassIds. Network loss, errors and completion are ignored, and
 * retries are refused.
 */
package com.norrobex.user;

import com.norrobex.AppConfig;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.StatusTextRequest;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

import java.util.ArrayList;

final class IdListCallback implements RequestCallback {

	IdListCallback(PhoneRegisterCodeView panel) {
		this.panel = panel;
	}

	@Override
	public void onResponse(NetRequest request, ProtocolResponse response) {
		StatusTextRequest res = (StatusTextRequest) response;
		String ids = res.getText();
		// Null or empty text returns early, so any previous id list stays in place.
		if (ids == null || ids.length() == 0) {
			return;
		}
		String[] arrays = ids.split(",");
		final int size = arrays.length;
		if (size > 0) {
			// A new list replaces the old one: for example, "3,7" yields [3, 7]. Integer.parseInt
			// throws on any part that is not a plain number, such as " 7" with a leading space.
			AppConfig.loginClassIds = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				String id = arrays[i];
				AppConfig.loginClassIds.add(Integer.parseInt(id));
			}
		}
	}

	@Override
	public void onNoNetwork(NetRequest request) {
	}

	@Override
	public void onError(NetRequest request) {
	}

	@Override
	public void onFinish(NetRequest request) {
	}

	@Override
	public boolean shouldRetry() {
		return false;
	}

	private final PhoneRegisterCodeView panel;
};
