package com.norrobex.user;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norrobex.BaseActivity;

/**
 * 找回密码页面
 */
public class FindPWActivity extends BaseActivity {
	/**
	 * State 1 shows formView and state 2 the code entry page. goBack uses it to step back or
	 * finish.
	 */
	private int state = 1;
	private CodeLoginView resultView = null;
	private FindPasswordView formView = null;// 获取密码页面

	/*
	 * (非 Javadoc) <p>Title: getActivityCode</p> <p>Description: 找回密码code标识</p>
	 * 
	 * @return
	 * 
	 * @see com.norrobex.BaseActivity#getActivityCode()
	 */
	@Override
	public final int getActivityCode() {
		return -1024;
	}

	/**
	 * 0x2即输入验证码页面
	 */
	public final void showPage(String string) {
		// resultView is created once and reused. setPhone refreshes the number on each visit.
		state = 2;
		if (resultView == null) {
			resultView = new CodeLoginView(this);
		}
		resultView.setPhone(string);

		setContentView(resultView);
	}

	public final void goBack() {
		if (state == 2) {
			state = 1;
			setContentView(formView);
		} else {
			finish();
		}
	}

	/*
	 * (非 Javadoc) <p>Title: onCreate</p> <p>Description: 初始化页面</p>
	 * 
	 * @param savedInstanceState
	 * 
	 * @see com.norrobex.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		formView = new FindPasswordView(this);
		setContentView(formView);
	}

	/*
	 * (非 Javadoc) <p>Title: onKeyDown</p> <p>Description: 按键操作</p>
	 * 
	 * @param arg0
	 * 
	 * @param arg1
	 * 
	 * @return
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		// Back always goes through goBack and is consumed here, so it never reaches the default
		// handler.
		if (arg0 == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(arg0, arg1);
	}
}
