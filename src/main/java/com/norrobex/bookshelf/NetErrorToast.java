/*
 * Posted to the UI thread by SyncCallback to show the poor-network toast on the activity that
 * started the upload.
 */
package com.norrobex.bookshelf;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

/**
 * 网络错误提示
 */
final class NetErrorToast implements Runnable {
	final SyncCallback parent;
	
	NetErrorToast(SyncCallback sc) {
		parent = sc;
	}

	@Override
	public final void run() {
		Toast.makeText(parent.activity, R.string.net_state_no_well, Toast.LENGTH_SHORT).show();
	}
}
