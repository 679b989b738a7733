package com.norrobex.recharge;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class RemoteCallRunnable implements Runnable {
	
	final RechargePageClient client;
	final String param;
	
	RemoteCallRunnable(RechargePageClient client, String param) {
		this.client = client;
		this.param = param;
	}

	@Override
	public final void run() {
		try {
			com.a.a.c payer = new com.a.a.c();
			payer.a(param, client.handler, client.activity);
		} catch (Exception e1) {
			Toast.makeText(client.activity, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
	}
}
