/*
 * Defines the base page that BookFragmentActivity places in its scroll layout. It holds the owning
 * Activity and the page's root View. Every hook, including init, createDialog, createView,
 * getPageId and the key callbacks, is a no-op that subclasses override.
 */
package com.norrobex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

public class BaseFragment implements KeyEvent.Callback{

	public Activity activity;
	public View view;

	public BaseFragment(Activity activity) {
		this.activity = activity;
	}

	public BaseFragment(Activity activity, byte flag) {
		this(activity);
	}

	/**
	 * A null result makes BookFragmentActivity fall back to BaseFragmentActivity's dialog handling
	 * for that id.
	 */
	protected Dialog createDialog(int id) {
		return null;
	}

	public void init() {
	}

	protected View createView(Activity activity) {
		return null;
	}

	public final void setVisibility2(int v) {
		view.setVisibility(v);
	}
	
	public int getPageId(){
		return 0;
	}
	
	public final View getView(){
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
