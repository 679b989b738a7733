/*
 * Hosts a UserLoginView2 as its whole content, and in onDestroy releases it before the base class
 * so the view's broadcast receiver gets unregistered.
 */
package com.norrobex.user;

import android.os.Bundle;

import com.norrobex.BaseActivity;

/**
 * 用户登录界面
 *
 */
public class UserLoginActivity extends BaseActivity {

	UserLoginView2 loginView = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loginView = new UserLoginView2(this);
		setContentView(loginView);
	}

	@Override
	protected void onDestroy() 
	{
		loginView.release();
		super.onDestroy();
	}

	@Override
	public final int getPageId() {
		return -1015;
	}
	
}
