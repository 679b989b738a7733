/*
 * Runs two-step phone registration by swapping a number form and a code-entry view inside one
 * activity. state is 1 while the form shows and 2 after showPage. goBack and the back key use it
 * either to step from the code view back to the form or to finish from the form. buildSmsUrl
 * builds the SMS request for a phone number as a ProtocolRequest parsed with SMS_DOWN_PARSER.
 */
package com.norrobex.user;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.request.ProtocolRequest;

/**
 * 
 * 功能：注册
 */
public class PhoneRegisterActivity extends BaseActivity {

	private int state = 1;//页面状态(获取验证码页面、验证手机号页面)
	private PhoneRegisterCodeView resultView = null;//验证手机号页面
	private PhoneRegisterView formView = null;//获取验证码页面

	/*
	 * (非 Javadoc)
	 * <p>Title: getActivityCode</p>
	 * <p>Description: 注册</p>
	 * @return
	 * @see com.norrobex.BaseActivity#getActivityCode()
	 */
	@Override
	public final int getActivityCode() {
		return -1026;
	}
	
	 /**
	 * 
	 * 功能：获取验证码的url
	 * @param telnum
	 * @return
	 */
	public static ProtocolRequest buildSmsUrl(String telnum)
	{
    	final String	BASEURL			= AppConfig.urlConfig.getSmsUrl();
		final String	SMSTYPEPARAM		= "FT_USER_SMSFID=";//判断类型参数
		final String	SMSTYPE_REG		= "3";
		final String	FRIDPARAM		= "FT_USER_FRID=";
		final String	FRIDVALUE			= "1182";
	    final String	MOBILEPARAM		= "FT_USER_MOBILE=";
	    final char		PARAMSPERATOR		= '&';
		final char		PARAMPERATOR		= '?';
		StringBuffer buf = new StringBuffer(BASEURL);
		// If the base URL already has a query, the parameters join it with '&'; otherwise '?'
		// starts one. A base containing ?x=1 becomes
		// ...?x=1&FT_USER_MOBILE=<number>&FT_USER_SMSFID=3&FT_USER_FRID=1182.
		if(-1==BASEURL.indexOf('?')){
			buf.append(PARAMPERATOR);
		}else{
			buf.append(PARAMSPERATOR);
		}
		
		// telnum is appended as given, without URL encoding, so a '&' or '=' inside it would
		// change the query.
		buf.append(MOBILEPARAM + telnum)
			.append(PARAMSPERATOR).append(SMSTYPEPARAM + SMSTYPE_REG)
			.append(PARAMSPERATOR).append(FRIDPARAM + FRIDVALUE);
        return new ProtocolRequest(buf.toString(),ProtocolType.SMS_DOWN_PARSER);
	}
	
	 /**
	 * 
	 * 功能：输入验证码页面
	 * @param string
	 */
	public final void showPage(String string)
	{
		state = 2;
		// The code view is created once and reused; later calls only update its phone number.
		if (resultView == null)
		{
			resultView = new PhoneRegisterCodeView(this);
		}
		resultView.setPhone(string);
		setContentView(resultView);
	}
	
	 /**
	 * 
	 * 功能：返回上一步，在获取验证码页面时关闭
	 */
	public final void goBack()
	{
		// From the code view, the same form instance created in onCreate is shown again; from the
		// form, the activity finishes.
		if (state == 2)
		{
			state = 1;
			setContentView(formView);
		} else
		{
			finish();
		}
	}
	
	/**
	 * （非 Javadoc）
	 * <p>Title: onCreate</p>
	 * <p>Description: 创建并加载注册页面</p>
	 * @param savedInstanceState
	 * @see com.norrobex.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        formView = new PhoneRegisterView(this);
        setContentView(formView);
    }

	/*
	 * (非 Javadoc)
	 * <p>Title: onKeyDown</p>
	 * <p>Description: 返回键</p>
	 * @param arg0
	 * @param arg1
	 * @return
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
    @Override
    public boolean onKeyDown(int arg0, KeyEvent arg1)
    {
        // Key code 4 is KEYCODE_BACK; consuming it routes back presses through goBack, so the code
        // view steps back instead of closing.
        if (arg0 == 4)
        {
        	goBack();
            return true;
        }
        return super.onKeyDown(arg0, arg1);
    }
}
