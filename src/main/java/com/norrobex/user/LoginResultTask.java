/*
 * Runnable that applies a login response to the phone-registration panel. A message that does not
 * contain "200" is treated as a failure: the text after its first four characters appears in a
 * dialog, and both edit fields are made non-focusable so that focus moves to the OK button.
 * Otherwise phone login is flagged in the user preferences, the panel's success handler runs, and
 * a parameter string is built from the device's imei and mac and the user's id and phone.
 */
package com.norrobex.user;

import android.text.InputType;

import com.norrobex.AppConfig;
import com.norrobex.image.ParamUtil;
import com.norrobex.prefs.UserPrefs;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.LoginResponse;
import com.norrobex.protocol.message.UserInfo;
import com.norrobex.request.NetRequest;
import com.norrobex.request.ProtocolRequest;
import com.jb.azsingle.cbhhja.R;

final class LoginResultTask implements Runnable {

	LoginResultTask(PhoneRegisterCodeView panel, ProtocolResponse response) {
		this.panel = panel;
		this.response = response;
	}

	@Override
	public void run() {
		if (response instanceof LoginResponse) {
			final LoginResponse r = (LoginResponse) response;
			String s = r.getMessage();
			// "200" appearing anywhere in the message counts as success, not just as a leading
			// status.
			if (-1 == s.indexOf("200"))
			{
				// substring(4) throws if the message is shorter than four characters.
				String msg = s.substring(4);
				panel.activity.showDialog(-2090, null, msg, panel.activity.getString(R.string.tip_title),
						panel.activity.getString(R.string.sure), panel.activity.getString(R.string.cancel), "", "");
				// The password field's previous input type is saved in focusedField before the
				// field is switched to plain text.
				panel.focusedField = panel.pwdEdit.getInputType();
				panel.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				panel.pwdEdit.setFocusableInTouchMode(false);
				panel.pwdEdit.clearFocus();
				panel.phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				panel.phoneEdit.setFocusableInTouchMode(false);
				panel.phoneEdit.clearFocus();
				panel.okButton.requestFocus();
			}
			else
			{
				UserPrefs.getInstance().setPhoneLogin(true);
				PhoneRegisterCodeView.onLoginSuccess(panel, r);
				UserInfo userInfo = r.getUserInfo();
				String params = ParamUtil.newParams(4479);
				params = ParamUtil.appendParam(params, "imei", AppConfig.imei);
				params = ParamUtil.appendParam(params, "mac", AppConfig.mac);
				params = ParamUtil.appendParam(params, "gg", userInfo.getId());
				// A null mobile is added as an empty phone value, so the phone key is always
				// present.
				if (userInfo.getMobile() != null) {
					params = ParamUtil.appendParam(params, "phone", userInfo.getMobile());
				} else {
					params = ParamUtil.appendParam(params, "phone", "");
				}
				params = ParamUtil.appendParam(params, "loginclass", 2);
				String path = params;
				new NetRequest(path).setParser(ProtocolType.ACTION_RESULT);
				String path2 = ParamUtil.buildPath(1, 2);
				new ProtocolRequest(path2, ProtocolType.NOTPARSER);
			}
		}
	}

	private final PhoneRegisterCodeView panel;
	private final ProtocolResponse response;
};
