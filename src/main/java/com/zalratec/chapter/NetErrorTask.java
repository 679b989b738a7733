/*
 * Shows the network error string through the owner's showToast, catching any exception and
 * printing its stack trace so it does not escape run.
 */
package com.zalratec.chapter;

import android.content.res.Resources;

import com.jb.azsingle.cbhhja.R;

final class NetErrorTask implements Runnable {
	final ChapterLoader owner;
	NetErrorTask(ChapterLoader owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		Resources res = owner.activity.getResources();
		final CharSequence cs = res.getString(R.string.net_error_tip);
		try {
			owner.showToast(cs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
