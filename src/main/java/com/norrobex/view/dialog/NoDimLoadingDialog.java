/*
 * Loading dialog with a style that does not dim the screen behind it. It swallows the volume keys
 * while AppConfig.volumeEnabled is set and swallows the search key on release; every other key
 * gets the default handling.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.view.KeyEvent;

import com.norrobex.AppConfig;
import com.jb.azsingle.cbhhja.R;

public final class NoDimLoadingDialog extends LoadingDialog {
	public NoDimLoadingDialog(Context context) {
		super(context,R.style.dialog_not_dim);
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Press and release are both consumed, so neither half of a volume key reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (AppConfig.volumeEnabled)
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (AppConfig.volumeEnabled) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// the search key is always consumed while loading
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
