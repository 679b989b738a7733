/*
 * Runnable posted to the UI thread with a change-password response. It reads a three-character
 * status prefix from the message, then either saves the new password and closes the dialog or
 * shows an error toast and leaves the dialog open.
 */
package com.norrobex.view.dialog;

import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.prefs.UserPrefs;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.LoginResponse;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

final class PasswordChangeTask implements Runnable {
	final ModifyPasswordDialog dialog;
	final ProtocolResponse response;

	PasswordChangeTask(ModifyPasswordDialog dialog, ProtocolResponse response) {
		this.dialog = dialog;
		this.response = response;
	}

	@Override
	public final void run() {
		// The response must be a LoginResponse, and its message must have at least three
		// characters.
		LoginResponse loginRes = (LoginResponse) response;
		String message = loginRes.getMessage();
		// "100" means success, "403" a wrong old password, and any other prefix gives the generic
		// error.
		String code = message.substring(0, 3);
		if (code.equals("100")) {
			// Read from the still-open dialog and assigned before saveUser is called.
			AppConfig.password = dialog.newPasswordEdit.getText().toString().trim();
			UserPrefs.getInstance().saveUser();
			Toast.makeText(dialog.getContext(), dialog.activity.getString(R.string.change_pw_success), Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			StatHelper.incrementCount("account_modify_pw_dialog");//修改密码
		} else if(code.equals("403")){
			Toast.makeText(dialog.getContext(),"旧密码错误！" + dialog.activity.getString(R.string.change_pw_error),Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(dialog.getContext(), dialog.activity.getString(R.string.change_pw_error), Toast.LENGTH_SHORT).show();
		}
	}
}
