/*
 * Handles the reply to the send-code request on the UI thread. A keyword without "200" is trimmed
 * to the text after its first colon and shown in a dialog; otherwise the activity shows the next
 * page for the trimmed number in phoneEdit. The progress view is hidden in both cases.
 */
package com.norrobex.user;

import android.view.View;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.SearchRequest;
import com.jb.azsingle.cbhhja.R;

final class FindPasswordResponseTask implements Runnable {
	final FindPasswordView owner;
	final ProtocolResponse response;

	FindPasswordResponseTask(FindPasswordView findpasswordview,
			ProtocolResponse protocolresponse) {
		owner = findpasswordview;
		response = protocolresponse;
	}

	@Override
	public final void run() {
		SearchRequest searchrequest = (SearchRequest) response;
		// The reply is read as a SearchRequest and its keyword holds the server status text.
		String msg = searchrequest.getKeyword();
		if (-1 == msg.indexOf("200")) {
			int i = msg.indexOf(':');
			// Trims only when a colon exists and is not the last character; otherwise the whole
			// text is shown.
			if (i != -1 && i < msg.length() - 1) {
				// Keeps what lies between the first ':' and the final character, dropping that
				// character, e.g. "{500:no user}" becomes "no user".
				msg = msg.substring(i + 1, msg.length() - 1);
			}
			owner.activity.showDialog(-2097, null,
					msg, owner.activity.getString(R.string.tip_title),
					owner.activity.getString(R.string.sure),
					owner.activity.getString(R.string.cancel), "", "");
		} else {
			String phone = owner.phoneEdit.getText().toString().trim();
			owner.activity.showPage(phone);
		}
		owner.progressView.setVisibility(View.GONE);
	}
}
