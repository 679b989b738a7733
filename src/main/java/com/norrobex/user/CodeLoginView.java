/*
 * Page where the user enters the SMS code sent to the number given through setPhone. Submitting
 * builds a check URL from that phone and the trimmed code and sends it as an SMS_CODE_CHECK
 * request with this view as callback. Each callback hands its work to a Runnable run with
 * runOnUiThread: CodeCheckResponseTask for a reply, CodeLoginErrorToast for an error and
 * CodeLoginNetErrorTip for no network. Those tasks read activity, codeEdit and progressView
 * directly, so these fields are package private.
 */
package com.norrobex.user;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class CodeLoginView extends LinearLayout implements
		android.view.View.OnClickListener, RequestCallback {

	FindPWActivity activity;
	EditText codeEdit;
	/**
	 * Shown when a check request starts and hidden again by the reply, error or no-network task.
	 */
	LinearLayout progressView;
	private Button submitButton;
	private TextView titleView;
	private TextView backText;
	private ImageView backIcon;
	/**
	 * Null until setPhone is called; onClick encodes it through String.valueOf, so an unset phone
	 * is sent as the text "null".
	 */
	private String phone;

	public CodeLoginView(FindPWActivity findpwactivity) {
		super(findpwactivity);
		activity = findpwactivity;
		LayoutInflater layoutinflater = LayoutInflater
				.from(activity);
        View localView = layoutinflater.inflate(R.layout.code_login_layout, this);
        TextView phoneView = (TextView) localView.findViewById(R.id.code_login_phone);
        // phone is still null here, so the number text starts empty until setPhone fills it.
        phoneView.setText(phone);
        codeEdit = (EditText) localView.findViewById(R.id.code_login_edit);
        submitButton = (Button) localView.findViewById(R.id.code_login_button);
        submitButton.setOnClickListener(this);
        progressView = (LinearLayout) localView.findViewById(R.id.progressbarview);
        // 8 is GONE; the bar appears only while a request is pending.
        progressView.setVisibility(8);
        backIcon = (ImageView) localView.findViewById(R.id.img1);
        backText = (TextView) localView.findViewById(R.id.text1);
        titleView = (TextView) localView.findViewById(R.id.title);
        // -1 is opaque white.
        titleView.setTextColor(-1);
        titleView.setText("");
        titleView.setVisibility(0);
        backIcon.setOnClickListener(this);
        backText.setOnClickListener(this);
        backText.setVisibility(0);
        backText.setText("返回");
        backText.setTextColor(-1);
        backIcon.setBackgroundResource(R.drawable.back_button_selector);
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.img1 || id == R.id.text1) {
			activity.goBack();
		} else if (id == R.id.code_login_button) {
			AndroidUtils.hideKeyboard(activity);
			String code = codeEdit.getText().toString().trim();
			// An empty code after trimming stops here with a toast and sends nothing.
			if (code.equals("")) {
				Toast.makeText(activity, "亲，请输入验证码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (code.equals("")) {
				activity.showDialog(-2090, null,
						activity.getResources().getString(
								R.string.error_check_code_null),
						activity.getString(R.string.tip_title),
						activity.getString(R.string.sure),
						activity.getString(R.string.cancel), "", "");
				return;
			}
			// 0 is VISIBLE; one of the callback tasks hides it again.
			progressView.setVisibility(0);
			String phone = this.phone;
			String url = AppConfig.urls.getSmsCheckUrl();
			StringBuffer sb = (new StringBuffer(url));
			// Appends '?' when the URL has no query yet and '&' otherwise, so the parameters join
			// any query already present.
			if (-1 == url.indexOf('?')) {
				sb.append('?');
			} else {
				sb.append('&');
			}
			sb.append("FT_USER_MOBILE=" + encodeParam(phone));
			sb.append("&FT_USER_SMSFID=" + 19);
			sb.append("&FT_USER_FRID=" + 1182);
			// The name value is appended as is, without encodeParam.
			sb.append("&FT_USER_NAME=" + ("网友"));
			if (!"".equals("")) {
				sb.append("&FT_USER_PASS=" + (""));
			}
			sb.append("&FT_USER_CHECKCODE=" + encodeParam(code));
			ProtocolRequest request = new ProtocolRequest(sb.toString(),
					ProtocolType.SMS_CODE_CHECK);
			// This view receives the reply and passes it to CodeCheckResponseTask.
			request.setCallback(this);
			RequestManager.getInstance().execute(request);
		}
	}

	@Override
	public final void onError(NetRequest netrequest) {
		activity.runOnUiThread(new CodeLoginErrorToast(this));
	}

	@Override
	public final void onFinish(NetRequest netrequest) {
	}

	@Override
	public final void onNoNetwork(NetRequest netrequest) {
		activity.runOnUiThread(new CodeLoginNetErrorTip(this));
	}

	@Override
	public final void onResponse(NetRequest netrequest,
			ProtocolResponse protocolresponse) {
		activity.runOnUiThread(new CodeCheckResponseTask(this,
				protocolresponse));
	}

	@Override
	public final boolean shouldRetry() {
		// A failed check is reported once through onError and never resent.
		return false;
	}

    /**
     * Stores the number used by the next submit and refreshes the displayed number; it must run
     * before submitting, or the phone parameter becomes "null".
     */
    public final void setPhone(String s) {
        phone = s;
        ((TextView) findViewById(R.id.code_login_phone)).setText(s);
    }

	/**
	 * String.valueOf turns null into "null" before encoding; UTF-8 is a charset every Java
	 * platform must support, so the fallback to the raw value is not expected to run.
	 */
	private static String encodeParam(String s) {
		String value = String.valueOf(s);
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
}
