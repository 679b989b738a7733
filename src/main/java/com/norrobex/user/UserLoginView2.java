/*
 * Builds the login screen from a layout and handles all of its clicks: password login, the
 * saved-account drop-down, password visibility, and links to password recovery, phone registration
 * and third-party login through TAuthView. Login requests are ProtocolRequests parsed with
 * LOGIN_PARSER that call back to this view, which forwards every result to a runnable run on the
 * owning Activity's UI thread. handleLoginSuccess copies a LoginResponse into AppConfig and
 * broadcasts the change of account number. The constructor registers a broadcast receiver, so
 * release must be called once the view is done, as UserLoginActivity does in onDestroy. The
 * context must be an Activity, because several methods cast it.
 */
package com.norrobex.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.data.UserDataManager;
import com.norrobex.image.AndroidUtils;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.LoginResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.ProtocolRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;
import com.tencent.tauth.TAuthView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class UserLoginView2 extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RequestCallback {

	Context context;
    private long clickTime;
	private Button okButton;
	private Button phoneOkButton;
	
	/**
	 * Set true in the constructor; handleLoginSuccess turns it into AppConfig.loginFlag, "1" when
	 * true and "0" otherwise.
	 */
	boolean loggedOutFlag = false;	
	
	private TextView forgetPwdText;
	private ImageView findPwdIcon = null;
	private ImageView qqLoginIcon = null;
	EditText userIdEdit;
	EditText pwdEdit;
	private ImageView pwdShowIcon;
	private ImageView userIdShowIcon;
	/**
	 * Tracks whether the password is shown as plain text; it starts false and is flipped by the
	 * pwd_show icon.
	 */
	private boolean pwdVisible;
	
	
	ListView userIdList = null;
	RelativeLayout userIdListContainer = null;
	UserListAdapter userIdAdapter = null;
	int selectedIndex = 0;
	
    String extraText;
    private String userId;
    private String password;
    
    View progressBarView;
	
	LayoutInflater inflater;

	public UserLoginView2(Context context) {
		super(context);
		this.context = context;
		// The receiver listens for the auth browser action and is unregistered in release.
		authReceiver = new QqAuthReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tencent.auth.BROWSER");
		// The overload with a flags argument exists from API 33, and RECEIVER_NOT_EXPORTED keeps
		// other apps from delivering to this receiver. Older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			getContext().registerReceiver(authReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(authReceiver, intentFilter);
		}
		inflater = LayoutInflater.from(this.context);
		View view;
		// Inflating with this as root attaches the layout to this view, so lookups on view and on
		// this find the same children.
		view = inflater.inflate(R.layout.user_login_view2, this);  
		userIdEdit = (EditText)view.findViewById(R.id.userid_edit);
		pwdEdit = (EditText)view.findViewById(R.id.pwd_edit);		
		progressBarView = view.findViewById(R.id.progressbarview);
		// The progress bar stays hidden until a login is sent.
		progressBarView.setVisibility(View.GONE);
		

		this.loggedOutFlag = true;
		
		
		forgetPwdText = (TextView) view.findViewById(R.id.forget_password);	
		findPwdIcon = (ImageView)view.findViewById(R.id.findpwd);
		okButton = (Button) view.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		phoneOkButton = (Button) view.findViewById(R.id.phoneok);
		phoneOkButton.setOnClickListener(this);

		pwdShowIcon = (ImageView)view.findViewById(R.id.pwd_show);
		pwdShowIcon.setOnClickListener(this);
		userIdShowIcon = (ImageView)view.findViewById(R.id.userid_show);
		userIdShowIcon.setOnClickListener(this);
		qqLoginIcon = (ImageView)view.findViewById(R.id.qqlogin);//qq登录按钮
		RelativeLayout bgButtom = (RelativeLayout)view.findViewById(R.id.login_bg_bottom);
		bgButtom.setOnClickListener(this);
		
		RelativeLayout bgMid = (RelativeLayout)view.findViewById(R.id.login_bg_mid);
		bgMid.setOnClickListener(this);
		LinearLayout bgTop = (LinearLayout)view.findViewById(R.id.logintop);
		bgTop.setOnClickListener(this);
		LinearLayout topView = (LinearLayout)view.findViewById(R.id.topview);
		topView.setOnClickListener(this);
		qqLoginIcon.setOnClickListener(this);
		
		// The password starts masked, with the icon in its hidden state; the pwd_show branch of
		// onClick keeps icon, flag and transformation in step.
		pwdShowIcon.setImageResource(R.drawable.pwd_hide);
		pwdVisible = false;
		pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Pre-fills the user id with the last name a login was sent for.
		if(AppConfig.lastLoginName != null)
		{
			userIdEdit.setText(AppConfig.lastLoginName);
		}
		
		userIdEdit.setOnFocusChangeListener(new LoginFocusListener(this)); 
		pwdEdit.setOnFocusChangeListener(new LoginFocusHideListener(this)); 
		userIdEdit.addTextChangedListener(new LoginTextWatcher(this));
		img1 = (ImageView) view.findViewById(R.id.img1);
		text1 = (TextView) view.findViewById(R.id.text1);

		img2 = (ImageView) view.findViewById(R.id.img2);
		text2 = (TextView) view.findViewById(R.id.text2);

		titleText = (TextView) view.findViewById(R.id.title);
		img3 = (ImageView) view.findViewById(R.id.img3);
		ImageView line = (ImageView) view.findViewById(R.id.line2);
		line.setVisibility(View.VISIBLE);
		titleText.setTextColor(Color.WHITE);
		titleText.setText("");
		titleText.setVisibility(View.VISIBLE);
		// img1 and text1 act as the back control and finish the Activity, while img2, text2 and
		// img3 are hidden.
		img1.setOnClickListener(this);
		text1.setOnClickListener(this);
		img2.setVisibility(View.INVISIBLE);
		text2.setVisibility(View.GONE);
		text1.setVisibility(View.VISIBLE);
		text1.setText("登录");
		text1.setTextColor(Color.WHITE);
		text2.setVisibility(View.GONE);
		img1.setBackgroundResource(R.drawable.back_button_selector);
		img3.setVisibility(View.GONE);
		
				 
		forgetPwdText.setOnClickListener(this);
		findPwdIcon.setOnClickListener(this);
		TextView tishineirong2 = (TextView)view.findViewById(R.id.tishineirong2);
		tishineirong2.setText(Html.fromHtml(toFullWidthFree("")));
		userIdList = (ListView)view.findViewById(R.id.useridlist);
		userIdList.setVisibility(View.GONE);
		userIdList.setDividerHeight(0);
		userIdListContainer = (RelativeLayout)view.findViewById(R.id.listviewout);
		userIdListContainer.setVisibility(View.GONE);
		userIdAdapter = new UserListAdapter(this);
		userIdList.setAdapter(userIdAdapter);
		userIdList.setOnItemClickListener(userIdAdapter);
		// The drop-down lists the saved accounts. When there are none, the toggle's parent is made
		// invisible, which hides the toggle but keeps its space in the layout.
		if(AppConfig.accountList!=null)
		{	
			List list = AppConfig.accountList.getAccounts();
			
			if(list!=null)
			{
				if(userIdAdapter!=null)
				{
					userIdAdapter.items = (ArrayList)list;
				}
			}
			if(list == null || userIdAdapter==null || userIdAdapter.items==null ||userIdAdapter.items.size() == 0)
			{
				((RelativeLayout)userIdShowIcon.getParent()).setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			((RelativeLayout)userIdShowIcon.getParent()).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Stores the account data of a successful login and broadcasts the change of the account number.
	 */
	static void handleLoginSuccess(UserLoginView2 view, LoginResponse result)
	{
		// The old number is read before setGgNum overwrites it, so the broadcast can carry it
		// under oldggnum.
		String oldGgNum = AppConfig.getGgNum();
		AppConfig.setGgNum(result.getUserInfo().getId());
		// User name, nick name and last login name all take the account from the response, not the
		// typed text.
		AppConfig.userName = result.getAccount();
		AppConfig.nickName = result.getAccount();
		AppConfig.sid = result.getUserInfo().getSid();
		AppConfig.lastLoginName = result.getAccount();
		AppConfig.loginFlag = view.loggedOutFlag ? "1" : "0";
		// The refresh and the broadcast run only after every AppConfig field above is set.
		UserDataManager.getInstance().refresh();
		Intent intent = new Intent();
		intent.setAction("action_ggnum_chg");
		intent.putExtra("oldggnum", oldGgNum);
		view.context.sendBroadcast(intent);
	}
	
	/**
	 * Maps full-width characters to their ASCII forms. The ideographic space 12288 becomes space
	 * 32, and code points 65281 to 65374 move down by 65248, so full-width A at 65313 becomes 65,
	 * which is A. Other characters are kept as they are.
	 */
	private static String toFullWidthFree(String str) 
	{ 
	    char[] chr = str.toCharArray(); 
	    for(int i=0;i<chr.length;i++) 
	    {  
	        if (chr[i] == 12288) // blank 
	        {  
	            chr[i] = (char) 32;  
	        }  
	        else if(chr[i] > 65280 && chr[i] < 65375) // alphabet or number or symbol
	        {  
	            chr[i] = (char) (chr[i] - 65248);
	        } 
	    } 
	    return new String(chr);  
	} 
	
	
	private ImageView img1;
	private TextView text1;
	private ImageView img2;
	private TextView text2;
	private TextView titleText;
	private ImageView img3;
	
	/**
	 * Builds, without executing, a login request for the given user id on the server's login URL,
	 * and the request calls back to this view. Parameters are joined with ? when the URL has no
	 * query yet and with & otherwise.
	 */
	public final ProtocolRequest buildLoginRequest(String userId) {
	    	final String url = AppConfig.serverConfig.getLoginUrl();
			final StringBuffer buffer = new StringBuffer(url);
			if (-1 == url.indexOf((int) '?')) {
				buffer.append('?');
			} else {
				buffer.append('&');
			}
			buffer.append("FT_USER_FRID=").append("1182").append("&FT_USER_TYPE=").append("5").append("&FT_USER_SID=").append("1")
					.append("&FT_USER_NUM=").append(userId).append("&FT_USER_PASS=")
					.append(URLEncoder.encode("123456")).append("&FT_USER_REG=").append("1");
			final ProtocolRequest protocolRequest = new ProtocolRequest(buffer.toString(), ProtocolType.LOGIN_PARSER);
			protocolRequest.setCallback(this);
			return protocolRequest;
		}
	
	/**
	 * Closes the account drop-down and hides the soft keyboard; most click branches call it first
	 * so the list never stays open behind another action.
	 */
	public final void hideUserList()
	{
		userIdList.setVisibility(View.GONE);
		userIdListContainer.setVisibility(View.GONE);
		AndroidUtils.hideKeyboard((Activity)getContext());
	}

	@Override
	public final void onNoNetwork(NetRequest request) 
	{
				// runOnUiThread through the owning Activity lets the runnable touch views whatever
				// thread the callback comes on.
				Runnable r = new HideDropdownRunnable(this);
				((Activity) getContext()).runOnUiThread(r);
		}

	@Override
	public final void onResponse(NetRequest request, final ProtocolResponse response) {
				// Both the response and the request go to LoginResultRunnable, which runs on the
				// UI thread.
				Runnable r = new LoginResultRunnable(this,response,request);
				((Activity) getContext()).runOnUiThread(r);
	}
	
	@Override
	public final boolean isCancelable()
	{
		return false;
	}

	
	private QqAuthReceiver authReceiver = null;
	/**
	 * Unregisters the receiver once and clears the field. A second call then does nothing instead
	 * of unregistering twice, which the platform rejects with an exception.
	 */
	public final void release()
	{
		if(authReceiver!=null)
		{
			getContext().unregisterReceiver(authReceiver);
		}
		authReceiver=null;
	}
	
	
	@Override
	public final void onError(NetRequest request)
	{
		// Errors go to HideDropdownDelayRunnable on the UI thread.
		Runnable r = new HideDropdownDelayRunnable(this);
		((Activity) getContext()).runOnUiThread(r);
	}
	
	
	@Override
	public final void onFinish(NetRequest request)
	{
	}


	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		// The forgot-password text and the find-password icon both open FindPWActivity.
		if (id == R.id.forget_password||id == R.id.findpwd) {
			hideUserList();
			Intent i = new Intent(context, FindPWActivity.class);
			context.startActivity(i);

		} else if (id == R.id.ok) {
			
			
			hideUserList();
			// The user id is trimmed but the password is taken exactly as typed, so spaces count
			// as part of it. If either is empty, a toast is shown and nothing is sent.
			userId = userIdEdit.getText().toString().trim();
			password = pwdEdit.getText().toString();
			
			
			
			if (userId.equals("") || password.equals(""))
			{

				Toast.makeText(context, "账户和密码不能为空", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Once both fields are filled, the progress bar is shown and the keyboard hidden
				// before the request is built. If the login URL is null, nothing is sent.
				clickTime = System.currentTimeMillis();
				progressBarView.setVisibility(View.VISIBLE);
						
				AndroidUtils.hideKeyboard((Activity)getContext());
				
			    if(AppConfig.serverConfig.getLoginUrl() != null)
			    {
					final String UID = userId;
					String upass = password; 
					AppConfig.lastLoginName = UID;
					final String url = AppConfig.serverConfig.getLoginUrl();
					final StringBuffer buffer = new StringBuffer(url);
					// Same choice of ? or & as buildLoginRequest: a URL without a query starts
					// one, otherwise the parameters are appended to it.
					if (-1 == url.indexOf((int) '?')) {
						buffer.append('?');
					} else {
						buffer.append('&');
					}
					// The password goes through URLEncoder, so characters such as & or = in it do
					// not split the query; the request calls back to this view.
					buffer.append("FT_USER_NUM=").append(UID).append("&FT_USER_PASS=")
							.append(URLEncoder.encode(upass)).append("&FT_USER_SID=1");
					final ProtocolRequest protocolRequest = new ProtocolRequest(buffer.toString(), ProtocolType.LOGIN_PARSER);
					protocolRequest.setCallback(this);
			        protocolRequest.execute();
			        AppConfig.lastLoginName = userId;
			    }
			}
		} else if (id == R.id.img1 || id == R.id.text1) {
			hideUserList();
			((Activity)getContext()).finish();
		} else if(id == R.id.qqlogin)
		{  //qq登陆
			hideUserList();
			// Opens the TAuthView activity with the app id and scope taken from the fields at the
			// end of this class.
			String appId = qqAppId;
			Intent i = new Intent(getContext(), TAuthView.class);
	            i.putExtra("client_id",appId);
	            i.putExtra("scope", qqScope);
	            i.putExtra("target", "_self");
	            getContext().startActivity(i);
		}
		else if(id == R.id.phoneok)
		{
			hideUserList();
			Intent i = new Intent(getContext(), PhoneRegisterActivity.class);
			getContext().startActivity(i);
		}
		else if(id == R.id.pwd_show)
		{
        	// Switching the transformation method moves the cursor, so setSelection puts it back
        	// at the end of the text. Each direction also bumps its own StatHelper counter.
        	if(pwdVisible)
        	{
        		pwdShowIcon.setImageResource(R.drawable.pwd_hide);
        		pwdVisible = false;

            	pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            	pwdEdit.setSelection(pwdEdit.getText().toString().length());
				StatHelper.incrementCount("login_pw_not_show");
        	}
        	else
        	{
        		pwdShowIcon.setImageResource(R.drawable.pwd_show);
        		pwdVisible = true;
            	pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            	pwdEdit.setSelection(pwdEdit.getText().toString().length());
				StatHelper.incrementCount("login_pw_show");
        	}
		}
		else if(id == R.id.userid_show)
        {
        	// The toggle opens the list and its container without touching the keyboard, closes
        	// them through hideUserList, and swaps the icon each way.
        	if(userIdList.getVisibility() == View.VISIBLE)
        	{
        		hideUserList();
            	userIdShowIcon.setImageResource(R.drawable.userlist_hide);
        	}
        	else
        	{
        		userIdList.setVisibility(View.VISIBLE);
        		userIdListContainer.setVisibility(View.VISIBLE);
        		userIdShowIcon.setImageResource(R.drawable.userlist_show);
         	}
        }
        else  //userId and pwd panel
		{
			// Any other click, such as on the background panels or the top view, only closes the
			// drop-down.
			hideUserList();
		}
	}
	
	
	
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
    
    public String token ;
    /**
     * qqAppId and qqScope are sent as the client_id and scope extras when third-party login is
     * opened.
     */
    public String qqAppId = "YOUR_QQ_APP_ID";
    private String qqScope = "get_user_info";
    public String openId ;
    public String unused;

}
