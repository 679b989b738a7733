/*
 * Callback type for dialogs that also receives cancel and key events, and gets the request code,
 * result code and data string through onDialogResult.
 */
package com.norrobex.view.dialog;

import android.content.DialogInterface;

public interface DialogListener extends DialogInterface.OnCancelListener,DialogInterface.OnKeyListener{
	void onDialogResult(final DialogInterface dialog, final int requestCode, final int resultCode, final String data);
	Object getExtra(String key);
}
