/*
 * Dialog that collects the old, new and confirmation passwords, checks them locally, and sends a
 * change request built as a URL query through RequestManager, with itself as the callback. The
 * response goes to PasswordChangeTask on the UI thread. That task reads newPasswordEdit and
 * activity from this dialog, which is why those two fields stay package-visible. show resets the
 * fields each time the dialog appears.
 */
package com.norrobex.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ScreenUtil;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.NetworkUtil;
import com.norrobex.request.ProtocolRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.jb.azsingle.cbhhja.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码对话框
 */
public final class ModifyPasswordDialog extends Dialog implements View.OnClickListener, RequestCallback {
	private EditText oldPasswordEdit;
	EditText newPasswordEdit;
	private EditText confirmPasswordEdit;

	Activity activity;
	private Button okButton = null;
	private Button cancelButton = null;

	/**
	 * @param context
	 *            上下文
	 */
	public ModifyPasswordDialog(Context context) {
		super(context, R.style.dialog_tran);
		// The context must be an Activity or this cast fails.
		activity = (Activity) context;
		View content = LayoutInflater.from(getContext()).inflate(R.layout.modify_password_dialog, null);
		LinearLayout lyContent = (LinearLayout) content.findViewById(R.id.bglayout);
		// In landscape the content panel is narrowed to ScreenUtil.dialogWidth and centered; in
		// portrait the layout's own size is kept.
		if(getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			int w = (int) ScreenUtil.dialogWidth;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w,FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			lyContent.setLayoutParams(params);
		}
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		okButton = (Button) findViewById(R.id.button_ok);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		oldPasswordEdit = (EditText) findViewById(R.id.oldpwd_edit);
		newPasswordEdit = (EditText)findViewById(R.id.newpwd_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.newpwd_editcheck);
	}

	private static boolean isValidLength(String newPassword) {
		try {
			// Counts GBK bytes: reading those bytes back as ISO8859_1 turns each byte into one
			// char, so an ASCII letter counts 1 and a character GBK stores in two bytes counts 2.
			// A valid password is 1 to 50 bytes, and an unsupported encoding yields false.
			int len = new String(newPassword.getBytes("GBK"), "ISO8859_1").length();
			return (len > 0 && len <= 50);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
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
		// Posting to the UI thread lets the task show toasts and touch views, whatever thread
		// delivers the response.
		activity.runOnUiThread(new PasswordChangeTask(this,response));
	}

	@Override
	public final boolean isCancelled() {
		// Always false, so this callback never reports the request as cancelled.
		return false;
	}

	@Override
	public final void onClick(View v) {
		if (v == okButton) {
			String oldPassword = oldPasswordEdit.getText().toString().trim();
			String newPassword = newPasswordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString().trim();

			// The checks run in order and only the first failure is reported.
			if (oldPassword.equals("")) {
				Toast.makeText(getContext(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!isValidLength(newPassword) || newPassword.equals("") || confirmPassword.equals("")) {
				Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!newPassword.matches("[A-Za-z0-9]{6,30}")) {
				Toast.makeText(getContext(), "请输入6-30位密码", Toast.LENGTH_SHORT).show();
			} else if (!newPassword.equals(confirmPassword) && !confirmPassword.equals("")) {
				Toast.makeText(getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else if (newPassword.equals(confirmPassword) && !confirmPassword.equals("")) {
				AndroidUtils.hideKeyboard(activity);
				// A network type of -1 is treated as no connection, and nothing is sent.
				if (NetworkUtil.getNetworkType(activity) == -1) {
					Toast.makeText(getContext(), R.string.net_error_tip, Toast.LENGTH_SHORT).show();
				} else {
					String url = AppConfig.serverUrls.getChangePasswordUrl();
					StringBuffer sb = new StringBuffer(url);
					// Picks '?' or '&' so the parameters join any query string the server URL
					// already has.
					if (-1 == url.indexOf('?')) {
						sb.append('?');
					} else {
						sb.append('&');
					}
					// Both passwords are URL-encoded before being appended as query parameters.
					sb.append("FT_USER_GGID=" + AppConfig.getGgid()).append("&FT_USER_OLDPASS=").append(URLEncoder.encode(oldPassword))
							.append("&FT_USER_NEWPASS=").append(URLEncoder.encode(newPassword));

					String reqStr = sb.toString();
					ProtocolRequest protocolRequest = new ProtocolRequest(reqStr, ProtocolType.CHANGE_PW);
					protocolRequest.setCallback(this);
					RequestManager.getInstance().execute(protocolRequest);
				}
			}
		} else if (v == cancelButton) {
			// Detaches any focus listeners from the three fields before the keyboard is hidden and
			// the dialog is closed.
			if (oldPasswordEdit != null) {
				oldPasswordEdit.setOnFocusChangeListener(null);
			}
			if (newPasswordEdit != null) {
				newPasswordEdit.setOnFocusChangeListener(null);
			}
			if (confirmPasswordEdit != null) {
				confirmPasswordEdit.setOnFocusChangeListener(null);
			}
			AndroidUtils.hideKeyboard(activity);
			dismiss();
		}
	}

	/**
	 * 显示对话框
	 */
	@Override
	public final void show() {
		super.show();
		// When the stored password equals a fixed literal, the old-password row and its divider
		// are hidden and the field is filled with that same literal, so the non-empty old-password
		// check in onClick still passes.
		if (AppConfig.password.equals("norrobex")) {
			oldPasswordEdit.setText("norrobex");
			LinearLayout pwview = (LinearLayout) findViewById(R.id.oldpwd);
			ImageView linview = (ImageView) findViewById(R.id.oldpwd_edit_line);
			pwview.setVisibility(LinearLayout.GONE);
			linview.setVisibility(ImageView.GONE);
		} else {
			// Otherwise the row is shown and the old password must be typed on each show.
			oldPasswordEdit.setText("");
			LinearLayout pwview = (LinearLayout) findViewById(R.id.oldpwd);
			ImageView linview = (ImageView) findViewById(R.id.oldpwd_edit_line);
			pwview.setVisibility(LinearLayout.VISIBLE);
			linview.setVisibility(ImageView.VISIBLE);
		}
		// The new and confirmation fields are cleared on every show, so entries from an earlier
		// attempt do not carry over.
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
		newPasswordEdit.clearFocus();
		confirmPasswordEdit.clearFocus();
	}
}
