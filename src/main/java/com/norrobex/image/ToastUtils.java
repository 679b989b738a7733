/*
 * Shows long toasts through one reused Toast, so a new message replaces the text of the current
 * one instead of queueing another.
 */
package com.norrobex.image;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils{
	private static Toast toast = null;
	
	
	/**
	 * 显示提示
	 */
	public static void showToast(Context context,CharSequence text) {
		// The first caller's context creates the toast; later calls only change text and duration.
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		}else{
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
}
