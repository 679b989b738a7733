/*
 * Handles the reply to StatHelper.reportUsage by setting StatHelper's read or unread flag, which
 * makes reportUsage skip further reports of that kind. The error, finish and no-network callbacks
 * do nothing.
 */
package com.norrobex.stat;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.KeywordRequest;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

final class StatCallback implements RequestCallback {

	@Override
	public final boolean shouldShowLoading() {
		return false;
	}

	@Override
	public final void onError(NetRequest request) {
		
	}

	@Override
	public final void onFinish(NetRequest request) {
		
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		
	}
	
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		if (response == null)
			return;
		// Only responses of type KeywordRequest are read; all other types are ignored.
		if (response instanceof KeywordRequest) {
			String str = ((KeywordRequest) response).getKeyword();
			if (StatHelper.isNotEmpty(str)) {
				// The keyword is matched by substring, and the false/0 test runs first, so "10"
				// sets the unread flag. Only when neither test matches does the request's isread
				// parameter, parsed with Boolean.parseBoolean, decide.
				if ((str.contains("false")) || (str.contains("0"))) {
					StatHelper.unreadFlagSet  = true;
				}
				else if ((str.contains("true")) || (str.contains("1"))) {
					StatHelper.readFlagSet = true;
				} else {
					Object obj = request.getParam("isread");
					if (obj != null) {
						boolean isRead = Boolean.parseBoolean(obj.toString());
						if (isRead == true) {
							StatHelper.readFlagSet = true;
						} else {
							StatHelper.unreadFlagSet = true;
						}
					}
				}
			}
		}
	}
}
