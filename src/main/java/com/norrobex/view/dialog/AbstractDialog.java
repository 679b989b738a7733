/*
 * Base for dialogs anchored at the bottom of the screen that close on an outside touch. Both
 * constructors set up the window and then call the subclass hook initContent. That call runs
 * before the subclass constructor body, so subclass fields are still unset when the hook first
 * runs.
 */
package com.norrobex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.jb.azsingle.cbhhja.R;

public abstract class AbstractDialog extends Dialog{
	protected DialogListener listener = null;
	
	public AbstractDialog(Context context, int dialogStyle) {
		super(context, dialogStyle);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);

		initContent(context);
	}
	
	public AbstractDialog(Context context, DialogListener dialogListener) {
		super(context, R.style.dialog_tran);
		// Assigned before initContent runs, so the hook can already test it, and also registered
		// for cancel and key events.
		this.listener = dialogListener;
		setOnCancelListener(listener);
		setOnKeyListener(listener);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		initContent(context);
	}
	protected abstract void initContent(Context context);
}
