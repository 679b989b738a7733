/*
 * Click handler that finishes the settings activity it holds, closing the screen.
 */
package com.norrobex.setting;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final SettingActivity activity;

	BackClickListener(SettingActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
