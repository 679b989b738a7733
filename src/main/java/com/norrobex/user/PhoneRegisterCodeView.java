/*
 * Second step of phone registration: shows the number being registered, a code field, a password
 * field and a send button that starts disabled while a 60-second countdown runs. The timer state
 * lives here and is ticked by CountdownTask, while the click, focus and text listeners receive
 * this view and work through its package-private fields. buildCheckCodeRequest builds the
 * SMS_CODE_CHECK request, onResponse hands the reply to LoginResultTask on the UI thread, and
 * onLoginSuccess stores the account, broadcasts the change and requests the monthly book ids
 * before finishing login. The static checks validate password, digit and name input.
 */
package com.norrobex.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.prefs.UserPrefs;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.LoginResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.ProtocolRequest;
import com.norrobex.request.RequestCallback;
import com.jb.azsingle.cbhhja.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;

public final class PhoneRegisterCodeView extends RelativeLayout implements
		RequestCallback {
	/**
	 * Null until setPhone is called, so the number text starts empty.
	 */
	String phone;
	private LayoutInflater inflater = null;
	
	EditText phoneEdit = null;
	EditText pwdEdit = null;
	Button okButton = null;
	Button sendButton = null;
	ImageView showPwdIcon = null;
	private ImageView backIcon;
	private TextView backText;
	TextView codeTip = null;
	TextView pwdTip = null;
	private TextView phoneNumText = null;
	
	/**
	 * Non-null only while the countdown runs; startCountdown creates it only when null, and
	 * stopCountdown cancels and clears it so the countdown can start again.
	 */
	Timer timer = null;
	private CountdownTask countdownTask = null;
	/**
	 * Seconds left; starts at 60 and resetCountdown puts it back to 60 without touching the timer.
	 */
	int countdown = 60;
	
	/**
	 * False at construction, so the password starts masked.
	 */
	boolean showPassword= false;	
	/**
	 * The send button's two backgrounds, loaded once in the constructor.
	 */
	Drawable enabledDrawable = null;
	Drawable disabledDrawable = null;
	
	int focusedField = -1;
	
	PhoneRegisterActivity activity;

	public PhoneRegisterCodeView(PhoneRegisterActivity phoneregisteractivity) {
		super(phoneregisteractivity);
		activity = phoneregisteractivity;
		// Opaque light gray behind the whole page.
		setBackgroundColor(0xfff3f3f3);
		inflater = LayoutInflater.from(activity);
		// Full width, height wrapped to content, for a LinearLayout parent.
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		View view = inflater.inflate(R.layout.phone_register_code_layout, this);
		phoneEdit = (EditText) view.findViewById(R.id.phonecode_edit);
		pwdEdit = (EditText) view.findViewById(R.id.pwdcode_edit);
		okButton = (Button) view.findViewById(R.id.ok_button);
		sendButton = (Button) view.findViewById(R.id.button_send);		
		showPwdIcon = (ImageView) view.findViewById(R.id.pwd_show);
		codeTip = (TextView) view.findViewById(R.id.codetip);
		pwdTip = (TextView) view.findViewById(R.id.pwdtip);
		// 4 is INVISIBLE, so the tips keep their space and showing them later does not shift the
		// layout.
		codeTip.setVisibility(4);
		pwdTip.setVisibility(4);
		backIcon = (ImageView) view.findViewById(R.id.img1);
		backText = (TextView) view.findViewById(R.id.text1);
		backIcon.setVisibility(0);
		backText.setVisibility(0);
		backIcon.setBackgroundResource(R.drawable.back_button_selector);
		backText.setText("手机号注册");
		backText.setTextColor(-1);
		phoneNumText = (TextView) view.findViewById(R.id.text_num);
		phoneNumText.setText(phone);
		disabledDrawable = activity.getResources().getDrawable(R.drawable.yanzhen_button_un);
		enabledDrawable = activity.getResources().getDrawable(R.drawable.button_sel);
		// The countdown starts as soon as the view is built, which is why the send button gets the
		// disabled background next.
		startCountdown();
		sendButton.setBackgroundDrawable(disabledDrawable);
		backIcon.setOnClickListener(new BackClickListener2(this));
		backText.setOnClickListener(new CancelClickListener(this));
		okButton.setOnClickListener(new RegisterSubmitListener(this));
		sendButton.setOnClickListener(new GetCodeClickListener(this));
		phoneEdit.setOnFocusChangeListener(new CodeFocusListener(this));
		pwdEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
		pwdEdit.addTextChangedListener(new PasswordTextWatcher(this));
        showPwdIcon.setOnClickListener(new PasswordToggleListener(this));
		// showPassword is still false here, so the hide icon and masked text are applied.
		if(showPassword){
			showPwdIcon.setImageResource(R.drawable.pwd_show);
			pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
        else{
        	showPwdIcon.setImageResource(R.drawable.pwd_hide);
        	pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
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
		activity.runOnUiThread(new LoginResultTask(this, protocolresponse));
	}

	@Override
	public final boolean shouldRetry() {
		return false;
	}

	/**
	 * Adds '?' when the check URL has no query yet and '&' otherwise. Phone, password and code are
	 * URL-encoded; the password is added only when non-null and non-empty, and the name value is
	 * added without encoding. The caller must set a callback before executing the returned
	 * request.
	 */
	public static ProtocolRequest buildCheckCodeRequest(String phone, String pwd, String checkcode) {
        String url = AppConfig.urls.getSmsCheckUrl();
        StringBuffer sb =new StringBuffer(url);
        if (-1 == url.indexOf('?'))
            sb.append('?');
        else
            sb.append('&');
        
        sb.append("FT_USER_MOBILE=" + encodeParam(phone));
        sb.append("&FT_USER_SMSFID=" + 3);        
        sb.append("&FT_USER_FRID=" + 1182);
        sb.append("&FT_USER_NAME=" + ("网友"));
        if (pwd != null && !pwd.equals(""))
            sb.append("&FT_USER_PASS=" + encodeParam(pwd));
        
        sb.append("&FT_USER_CHECKCODE=" + encodeParam(checkcode));
        return new ProtocolRequest(sb.toString(), ProtocolType.SMS_CODE_CHECK);
	}

	/**
	 * String.valueOf turns null into "null" before encoding; UTF-8 is a charset every Java
	 * platform must support, so the raw-value fallback is not expected to run.
	 */
	private static String encodeParam(String s) {
		String value = String.valueOf(s);
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	static void onLoginSuccess(PhoneRegisterCodeView view, LoginResponse response) {
		// Read before setGgNum overwrites it, so the broadcast can carry the value from before
		// this login.
		String oldggnum = AppConfig.getGgNum();
		AppConfig.setGgNum(response.getUserInfo().getId());
		AppConfig.mobile = response.getUserInfo().getMobile();
		AppConfig.sid = response.getUserInfo().getSid();
		AppConfig.password = response.getPass();
		// A null or empty mobile leaves the stored phoneNum as it was.
		if (AppConfig.mobile != null && !AppConfig.mobile.equals(""))
			AppConfig.phoneNum = AppConfig.mobile;
		// Saved only after every AppConfig field above is set, so the stored user matches the new
		// login.
		UserPrefs.getInstance().saveUser();
		Intent intent = new Intent();
		intent.setAction("action_ggnum_chg");
		intent.putExtra("oldggnum", oldggnum);
		view.activity.sendBroadcast(intent);
		NetRequest netrequest = new NetRequest(4486);
		netrequest.setParser(ProtocolType.MONTHLY_BOOKLIST);
		netrequest.setCallback(new IdListCallback(view), true);
		// The id list arrives later through IdListCallback; finishLogin below does not wait for
		// it.
		netrequest.execute();
		view.activity.finishLogin();
	}
	
	/**
	 * Restores the full count without starting or stopping the timer.
	 */
	public final void resetCountdown() {
		countdown = 60;
	}

	final void startCountdown(){
		// A second call while the timer exists does nothing, so only one CountdownTask ticks at a
		// time. The first tick comes one second after start, then one every second.
		if (timer == null){
			timer = new Timer();
			countdownTask = new CountdownTask(this);
			timer.scheduleAtFixedRate(countdownTask, 1000, 1000);
		}
	}

	/**
	 * 6 to 30 ASCII letters or digits: "abc123" passes, "abc12" (5 chars) and "abc_123" fail.
	 */
	static boolean isValidPassword(String s) {
		return s.matches("[A-Za-z0-9]{6,30}");
	}

	/**
	 * One or more ASCII digits; an empty string fails.
	 */
	static boolean isNumeric(String s) {
		return s.matches("\\d+");
	}

	/**
	 * 6 to 30 ASCII letters or digits, e.g. "Pass12" passes and "pass 12" fails.
	 */
	static boolean isValidPasswordInput(String s) {
		return s.matches("[A-Za-z0-9]{6,30}");
	}

	static boolean containsLetter(String s) {
		// (?s) lets '.' cross line breaks, so a letter after a newline still counts.
		return s.matches("(?s).*[A-Za-z].*");
	}

	static boolean containsDigit(String s) {
		// (?s) lets '.' cross line breaks, so a digit on any line counts.
		return s.matches("(?s).*\\d.*");
	}
	
	// Length of the text counted in GBK bytes must be 1..50
	static boolean isValidNameLength(String s){
		try {
			// Decoding the GBK bytes as ISO8859_1 maps each byte to one char, so the length equals
			// the byte count: "abc" counts 3 and two Chinese characters count 4. An unsupported
			// charset is logged and yields false.
			int i = (new String(s.getBytes("GBK"), "ISO8859_1")).length();
			if(i > 0 && i <= 50){
				return true;
			}						
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	static void stopCountdown(PhoneRegisterCodeView view) {
		// Cancels and clears the timer so a later startCountdown can create a new one; the
		// countdown value is left as it is.
		if (view.timer != null) {
			view.timer.cancel();
			view.timer = null;
		}
	}

	/**
	 * Stores the number for later requests and shows it in place of the empty text set at
	 * construction.
	 */
	public final void setPhone(String phone) {
		this.phone = phone;
		phoneNumText.setText(phone);
	}
	
}
