/*
 * Runs on the UI thread to finish an SMS code login once the server answers. A message containing
 * "200" counts as success: the account fields from the response are copied into AppConfig and
 * saved, a report request is queued, a broadcast carries the previous GgNum, the monthly book id
 * list is requested with CodeLoginIdsCallback, and the activity finishes the login. Any other
 * message clears the code field, hides the progress view and shows the server text in a dialog.
 */
package com.norrobex.user;

import android.content.Intent;

import com.norrobex.AppConfig;
import com.norrobex.image.ParamUtil;
import com.norrobex.prefs.UserPrefs;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.LoginResponse;
import com.norrobex.protocol.message.UserInfo;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;
import com.jb.azsingle.cbhhja.R;

final class CodeCheckResponseTask implements Runnable {

	final CodeLoginView owner;
	final ProtocolResponse response;

	CodeCheckResponseTask(CodeLoginView codeloginview,
			ProtocolResponse protocolresponse) {
		owner = codeloginview;
		response = protocolresponse;
	}

	@Override
	public final void run() {
		// The cast relies on the request having been parsed as SMS_CODE_CHECK; "200" is searched
		// anywhere in the message, not only at its start.
		LoginResponse loginresponse = (LoginResponse) response;
		String as = loginresponse.getMessage();
		if (-1 != as.indexOf("200")) {
            // Read before setGgNum overwrites it, so the broadcast below can carry the value from
            // before this login.
            String oldggnum = AppConfig.getGgNum();
            AppConfig.setGgNum(loginresponse.getUserInfo().getId());
            AppConfig.mobile = loginresponse.getUserInfo().getMobile();
            AppConfig.sid = loginresponse.getUserInfo().getSid();
            AppConfig.password = loginresponse.getPass();
            // phoneNum keeps the last non-empty mobile. A null or empty mobile leaves it
            // unchanged.
            if (AppConfig.mobile != null && !AppConfig.mobile.equals(""))
                AppConfig.phoneNum = AppConfig.mobile;
            // Saved only after every AppConfig field above is set, so the stored user matches the
            // new login.
            UserPrefs.getInstance().saveUser();
            UserInfo userinfo = loginresponse.getUserInfo();
            String s = ParamUtil.getUrl(4479);
            s = ParamUtil.appendParam(s, "imei",  AppConfig.imei);
            s = ParamUtil.appendParam(s, "mac",  AppConfig.mac);
            s = ParamUtil.appendParam(s, "gg", userinfo.getId());
            String as1;
            // A null mobile is sent as an empty phone parameter.
            if(userinfo.getMobile() != null)
                as1 =  userinfo.getMobile();
            else
                as1 = "";
            s = ParamUtil.appendParam(s, "phone", as1);
            s = ParamUtil.appendParam(s, "loginclass", Integer.valueOf(2));
            NetRequest netrequest = new NetRequest(s);
            RequestManager.getInstance().execute(netrequest);
            // Sent after saving, so receivers that read AppConfig already see the new account.
            Intent intent  = new Intent();
            intent.setAction("action_ggnum_chg");
            intent.putExtra("oldggnum", oldggnum);
            owner.activity.sendBroadcast(intent);
            NetRequest netrequest1 = new NetRequest(4486);
            netrequest1.setParser(ProtocolType.MONTHLY_BOOKLIST);
            netrequest1.setCallback(new CodeLoginIdsCallback(owner), true);
            RequestManager.getInstance().execute(netrequest1);
            // Called without waiting for either request; the id list reaches AppConfig later
            // through CodeLoginIdsCallback.
            owner.activity.finishLogin();
		} else {
			// Drops the first four characters, e.g. "500:bad code" becomes "bad code"; a message
			// shorter than four characters makes substring throw StringIndexOutOfBoundsException.
			String msg = as.substring(4);
			// Clearing the field makes the user type a fresh code before submitting again.
			owner.codeEdit.setText("");
			owner.progressView.setVisibility(8);
			owner.activity.showDialog(-2090, null, msg,
					owner.activity.getString(R.string.tip_title),
					owner.activity.getString(R.string.sure),
					owner.activity.getString(R.string.cancel), "", "");
		}
	}
}
