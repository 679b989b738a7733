/*
 * Shows the no-network tip as a short toast, reading the string and building the toast from the
 * base context of EditUserInfoActivity.
 */
package com.norrobex.user;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class NoNetToastTask implements Runnable {
	final EditUserInfoActivity activity;

	NoNetToastTask(EditUserInfoActivity edituserinfoactivity) {
		activity = edituserinfoactivity;
	}

	@Override
	public final void run() {
		String s = activity.getBaseContext().getResources()
				.getString(R.string.no_net_tip);
		Toast.makeText(activity.getBaseContext(), s, Toast.LENGTH_SHORT).show();
	}
}
