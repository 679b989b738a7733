/*
 * Runs a reply for EditUserInfoActivity; only an ActionResult whose funId is 4489 produces a short
 * toast of its message, and any other response or id is ignored.
 */
package com.norrobex.user;

import android.widget.Toast;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.ActionResult;

final class UserInfoResultTask implements Runnable {
	final EditUserInfoActivity activity;
	final ProtocolResponse response;

	UserInfoResultTask(EditUserInfoActivity edituserinfoactivity,
			ProtocolResponse protocolresponse) {
		activity = edituserinfoactivity;
		response = protocolresponse;
	}

	@Override
	public final void run() {
		if (response instanceof ActionResult) {
			ActionResult actionresult = (ActionResult) response;
			int funId = actionresult.getFunId();
			actionresult.getMsg();
			actionresult.getFlag();
			String msg = actionresult.getMsg();
			if (funId == 4489) {
				Toast.makeText(activity.getBaseContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
