package com.norrobex.recharge;

final class FinishRunnable implements Runnable {
	
	final RechargePageClient client;

	FinishRunnable(RechargePageClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		client.activity.finish();
	}
}
