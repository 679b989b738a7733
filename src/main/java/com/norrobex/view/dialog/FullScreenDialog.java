/*
 * Dialog that fills the screen with whatever view a subclass returns from createContentView. That
 * method is called once from onCreate, after the subclass constructor has finished.
 */
package com.norrobex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jb.azsingle.cbhhja.R;

public class FullScreenDialog extends Dialog {
	public FullScreenDialog(Context context) {
		this(context,R.style.dialog_tran);
	}
	public FullScreenDialog(Context context, int theme) {
		super(context, theme);
	}
	protected View createContentView(){
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View rootView = createContentView();
		setContentView(rootView);
		
		// Edited in place; onCreate runs during show before the window is added, so the
		// fill-parent size still applies.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		
	}
}
