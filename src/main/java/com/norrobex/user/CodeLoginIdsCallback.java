/*
 * Receives the monthly book list requested after a successful code login and stores its ids in
 * AppConfig.monthlyBookIds; errors, no network and finish are ignored and no retry is asked for.
 */
package com.norrobex.user;

import com.norrobex.AppConfig;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.StatusTextRequest;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

import java.util.ArrayList;

final class CodeLoginIdsCallback implements RequestCallback {

	final CodeLoginView owner;

	CodeLoginIdsCallback(CodeLoginView codelogiview) {
		owner = codelogiview;
	}

	@Override
	public final boolean shouldRetry() {
		return false;
	}

	@Override
	public final void onError(NetRequest netrequest) {
	}

	@Override
	public final void onFinish(NetRequest netrequest) {
	}

	@Override
	public final void onNoNetwork(NetRequest netrequest) {
	}

	@Override
	public final void onResponse(NetRequest netrequest,
			ProtocolResponse protocolresponse) {
		// The text is a comma separated id list, e.g. "12,7,30" becomes [12, 7, 30]. Null or empty
		// text leaves the previous list untouched.
		String text = ((StatusTextRequest) protocolresponse).getText();
		if (text != null && text.length() != 0) {
			String as[] = text.split(",");
			int i = as.length;
			if (i > 0) {
				// The list is replaced, not appended to; an entry parseInt cannot read, such as "
				// 7", throws NumberFormatException and leaves the ids before it in the new list.
				AppConfig.monthlyBookIds =  new ArrayList();
				for (int j = 0; j < i; j++) {
					String s1 = as[j];
					AppConfig.monthlyBookIds.add(Integer.valueOf(Integer
							.parseInt(s1)));
				}

			}
		}
	}
}
