/*
 * Centered dialog sized to wrap a single LoadingView. The content is built in initContent, which
 * the base constructor calls, and this constructor then replaces the base's bottom gravity with
 * center.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norrobex.view.LoadingView;

public class LoadingDialog extends AbstractDialog {
	
	public LoadingDialog(Context context,int theme) {
		super(context,theme);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	@Override
	protected final void initContent(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses getContext rather than any field, since this runs before subclass fields are set.
		View view = new LoadingView(getContext());
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}
	
	
	
}
