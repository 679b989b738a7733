/*
 * Lets the user request a password reset code by phone. The constructor sets step to 2, so the
 * get_pw_view layout with a phone field, code button and progress view is inflated; both layouts
 * share the header set up by initBackTitle. A valid 11-digit number is sent as an SMS_DOWN_PARSER
 * request with this view as callback. Each callback hands its work to a Runnable run on the UI
 * thread: FindPasswordResponseTask for a reply, FindPasswordErrorTask for an error and
 * FindPasswordNoNetworkTask for no network.
 */
package com.norrobex.user;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.image.AndroidUtils;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.ProtocolRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.jb.azsingle.cbhhja.R;

/**
 * Password recovery page: the number to send the code to (get_pw_view); step 1 would show the
 * hotline page (get_pw2_view) instead.
 */
public final class FindPasswordView extends LinearLayout implements
		android.view.View.OnClickListener, RequestCallback {

	FindPWActivity activity;
	/**
	 * Found only in the get_pw_view branch; FindPasswordResponseTask hides it after a reply.
	 */
	LinearLayout progressView;
	/**
	 * Found only in the get_pw_view branch; FindPasswordResponseTask reads it to pass the number
	 * on.
	 */
	EditText phoneEdit;
	/**
	 * Read once in the constructor to pick the layout; with the value 2 the get_pw_view branch is
	 * taken.
	 */
	private int step;
	private Resources resources;
	/**
	 * Only one of the two buttons is found, depending on the layout step selects.
	 */
	private Button getCodeButton;
	private Button callTelButton;

	private TextView backText;
	private TextView titleView;
	private ImageView backIcon;

	public FindPasswordView(FindPWActivity findpwactivity) {
		super(findpwactivity);
		activity = findpwactivity;
		step = 2;
		// Loaded before initBackTitle, which reads the back text string from it.
		resources = activity.getResources();
		LayoutInflater layoutinflater = LayoutInflater.from(activity);
		if (step == 1) {
			View view = layoutinflater.inflate(R.layout.get_pw2_view,
					this);
			callTelButton = (Button) view.findViewById(R.id.call_tel_button);			
			callTelButton.setOnClickListener(this);
			initBackTitle(view);
		} else {
			View view = layoutinflater.inflate(R.layout.get_pw_view,
					this);
			getCodeButton = (Button) view.findViewById(R.id.get_code_button);
			getCodeButton.setOnClickListener(this);
			phoneEdit = (EditText) view.findViewById(R.id.get_pw_phone);
			progressView = (LinearLayout) view
					.findViewById(R.id.progressbarview);
			progressView.setVisibility(8);
			initBackTitle(view);
		}
	}

	/**
	 * Wires the header both layouts share: icon and text both route clicks to onClick, the text is
	 * white (-1), and the title is emptied but left visible (0).
	 */
	private void initBackTitle(View view) {
		backIcon = (ImageView) view.findViewById(R.id.img1);
		backText = (TextView) view.findViewById(R.id.text1);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setTextColor(-1);
		titleView.setText("");
		titleView.setVisibility(0);
		backIcon.setOnClickListener(this);
		backText.setOnClickListener(this);
		backText.setVisibility(0);
		backText.setText(resources.getString(R.string.personitem7));
		backText.setTextColor(-1);
		backIcon.setBackgroundResource(R.drawable.back_button_selector);
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.img1 || id == R.id.text1) {
			activity.goBack();
		} else if (id == R.id.get_code_button) {
			AndroidUtils.hideKeyboard(activity);
			String phone = phoneEdit.getText().toString().trim();
			int length = phone.length();
			// Accepts exactly 11 digits: "12345678901" passes, while "1234567890" (10 digits) or
			// "1234567890a" stops here with a toast and no request.
			if (!phone.matches("\\d+") || length != 11) {
				Toast
						.makeText(activity, "亲，请输入正确的手机号",
								Toast.LENGTH_SHORT).show();
				return;
			}
			// Hidden again by FindPasswordResponseTask or the failure tasks.
			progressView.setVisibility(View.VISIBLE);
			String surl = AppConfig.urls.getSmsSendUrl();
			StringBuffer sb = new StringBuffer(surl);
			if (-1 == surl.indexOf('?')) {
				sb.append('?');
			} else {
				sb.append('&');
			}
			// Appended without encoding; the check above limits it to digits.
			sb.append("FT_USER_MOBILE=" + phone);
			sb.append("&FT_USER_SMSFID=" + 19);
			sb.append("&FT_USER_FRID=" + 1182);
			ProtocolRequest request = new ProtocolRequest(sb.toString(),
					ProtocolType.SMS_DOWN_PARSER);
			request.setCallback(this);
			RequestManager.getInstance().execute(request);			
		}
		else if(id == R.id.call_tel_button){
			// Dials directly only when CALL_PHONE is granted; otherwise a dialog shows the number
			// to dial by hand.
			if(AndroidUtils.hasPermission(Manifest.permission.CALL_PHONE, activity)){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02055501234"));
				activity.startActivity(intent);
			}
			else
				activity.showDialog(-2090, null,
					"没有打电话权限，请手动拨打：020-55501234",
					activity.getString(R.string.tip_title),
					activity.getString(R.string.sure),
					activity.getString(R.string.cancel), "", "");
		}
	}

	@Override
	public final void onError(NetRequest netrequest) {
		activity.runOnUiThread(new FindPasswordErrorTask(this));
	}

	@Override
	public final void onFinish(NetRequest netrequest) {
	}

	@Override
	public final void onNoNetwork(NetRequest netrequest) {
		activity.runOnUiThread(new FindPasswordNoNetworkTask(this));
	}

	@Override
	public final void onResponse(NetRequest netrequest,
			ProtocolResponse protocolresponse) {
		activity.runOnUiThread(new FindPasswordResponseTask(this,
				protocolresponse));
	}

	@Override
	public final boolean shouldRetry() {
		// A failed send is reported once through onError and never resent.
		return false;
	}

}
